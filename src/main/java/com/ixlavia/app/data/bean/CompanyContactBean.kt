package com.ixlavia.app.data.bean

/**
 * @introduction 公司通讯录树
 */
data class CompanyContactBean(
        val BASE_ORG: CompanyBaseOrgBean?
)

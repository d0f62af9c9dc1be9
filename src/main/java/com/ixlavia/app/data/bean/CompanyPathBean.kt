package com.ixlavia.app.data.bean

/**
 * @introduction 公司通讯录树节点
 */
data class CompanyPathBean(val id: String? ,val label: String? )

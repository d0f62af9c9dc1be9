package com.ixlavia.app.data.bean

/**
 * @introduction 公司通讯录Recursion树
 */
data class CompanyTreeBean(val recursiveContactMap: CompanyContactBean?)

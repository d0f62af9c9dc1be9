package com.ixlavia.app.data.bean.body

/**
 *  企业列表请求body
 */
data class SearchCompanyBody(private val name:String?)

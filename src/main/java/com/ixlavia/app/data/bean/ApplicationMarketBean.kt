/*
 * Plain pair of a code and its description, both nullable.
 */
package com.ixlavia.app.data.bean

data class ApplicationMarketBean constructor(val code:String?,val desc:String?)

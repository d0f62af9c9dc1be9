package com.ixlavia.app.data.bean.body

/**
 *  选择城市
 */
data class SelectCityBody(val name:String,val regionId:String)

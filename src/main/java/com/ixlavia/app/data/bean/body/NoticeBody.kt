package com.ixlavia.app.data.bean.body

// 未读消息请求参数
data class NoticeBody(val current:Int,val size:Int,val model:NoticeModelBody?)

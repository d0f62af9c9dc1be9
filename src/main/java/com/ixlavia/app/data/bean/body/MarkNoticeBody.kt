package com.ixlavia.app.data.bean.body

// 标记为已读请求参数
data class MarkNoticeBody(val recipientId: String?,val noticeIds:List<String?>?)

package com.ixlavia.im.data.bean.body

/**
 * Every field except the two timestamps is nullable; timestamp and createdTime are non-null Longs,
 * so they always carry a value.
 */
data class SendMessageBody(
    val id: String?,//消息唯一id
    val action: String?,//操作类型
    val content: String?,//消息内容
    val format: String?,//消息格式
    val receiver: String?,//接收者id
    val sender: String?,//发送者id
    val state: String?,//消息状态
    val tenantId: String?,//租户id
    val timestamp: Long,//发送时间戳
    val title: String?,//消息标题
    val senderName: String?,//发送者名称
    val receiverName: String?,//接收者名称
    val createdTime:Long//创建时间戳
    )

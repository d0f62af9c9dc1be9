/*
 * Holds one system message record, with its read, handle and timing fields, in a form that can be
 * passed between Android components as a Parcelable.
 */
package com.ixlavia.app.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from the constructor properties; isRead is the only var, so
 * only it can change after construction.
 */
@Parcelize
data class SystemMessageRecordsBean(
    val author: String?,            // 消息来源
    val autoRead: Int,              //是否自动阅读，0-否,1-是
    val bizId: String?,
    val bizType: String?,         //业务类型
    val content: String?,          //消息内容
    val createdTime: String?,     //消息创建时间
    val handleTime: String?,     //消息处理时间
    val id: String?,
    val isHandle: Int,           //是否处理:0-未处理，1-已处理
    var isRead: Int,                  //是否已读:0-未读，1-已读
    val msgId: String?,     //消息id
    val platformCode: String?,   //平台标识
    val readTime: String?,      //消息已读时间
    val recipientId: String?,    //接受者id
    val remindMode: String?,       //提醒方式：CRONTAB定时广播/IMMEDIATE即时发送
    val target: String?,           //目标
    val title: String?,             //标题
    val url: String?,         //链接
    val updatedTime: String?,    //消息更新时间
) : Parcelable

package com.ixlavia.app.data.bean.body

/**
 *  发送手机验证码
 */
data class SendSmsBody(val mobile:String?,val templateCode:String?)

package com.ixlavia.app.data.bean.body

/**
 *  设置密码body
 */
data class SetPasswordBody(val password:String?,val confirmPassword:String?)

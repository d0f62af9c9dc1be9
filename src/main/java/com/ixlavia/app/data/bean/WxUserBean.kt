/*
 * Describes one user by appid, openid, unionid, nickname, avatar, region, phone and linked userId;
 * every field, sex included, is a nullable string.
 */
package com.ixlavia.app.data.bean

data class WxUserBean(
    val appid: String?,
    val city: String?,
    val headimgurl: String?,
    val id: String?,
    val nickname: String?,
    val openid: String?,
    val phone: String?,
    val province: String?,
    val qrSceneStr: String?,
    val remark: String?,
    val sex: String?,
    val unionid: String?,
    val userId: String?
)

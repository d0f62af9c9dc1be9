/*
 * Holds an app update response: version, changelog, forced-update flag and APK link.
 */
package com.ixlavia.app.data.bean

data class AppUpdateBean(
    val userVersion: String,
    val upDataLog: String,// 更新日志
    val mustUpdate: String,// 是否必须更新
    val code: String,
    val msg: String,
    val url: String,// apk  下载地址
    val size: String,
    val version: String// 版本号
)

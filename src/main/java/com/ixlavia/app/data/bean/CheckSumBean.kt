/*
 * Groups an app key, checksum, current time and nonce together, each as a non-null string.
 */
package com.ixlavia.app.data.bean

data class CheckSumBean(
    val appKey: String,
    val checkSum: String,
    val curTime: String,
    val nonce: String
)

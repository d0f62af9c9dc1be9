/*
 * Holds one message with its body, title and detail strings, plus an optional nested account bean.
 */
package com.ixlavia.app.data.bean

data class CustomServiceBean(
        val msgId: Long,
        val body: String,
        val bodyType: String,
        val title: String,
        val detailType: String,
        val detail: String,
        val platformType: String,
        val imMsgServiceAccountResultVO: CustomServiceAccountBean?
)

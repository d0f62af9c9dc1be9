/*
 * Immutable holder of an id, a name and optional account, group and account-list fields.
 */
package com.ixlavia.im.data.bean

data class Action104Bean(
    val id: Long,
    val name: String,
    val account: String?,
    val groupName: String?,
    val accountList: List<String>?,
    val accountNameList: List<String>?
)

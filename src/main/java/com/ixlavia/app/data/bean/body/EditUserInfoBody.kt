/*
 * Holds the editable profile fields as strings, and each of them may be null.
 */
package com.ixlavia.app.data.bean.body

data class EditUserInfoBody(
    val ancestral: String?,
    val avatar: String?,
    val birthday: String?,
    val education: String?,
    val email: String?,
    val idCard: String?,
    val nation: String?,
    val nickName: String?,
    val sex: String?
)

/*
 * Holds an API user token, a random key and a redirect URI, all nullable.
 */
package com.ixlavia.app.data.bean

data class LoginPuidBean(
    val apisUserToken: String?,
    val randomKey: String?,
    val redirectUri: String?
)

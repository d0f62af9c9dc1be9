/*
 * Host roots and app credentials as compile-time constants, shared app-wide.
 */
package com.ixlavia.base

const val HostUrl = "https://api.portal.example"
const val WebHostUrl = "https://web.portal.example"

const val CeHostUrl = "https://ce.portal.example"
const val APPID = "YOUR_APP_ID"
const val APPSECRET = "YOUR_APP_SECRET"

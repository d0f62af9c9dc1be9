package com.ixlavia.app.data.bean

/**
 * What the page learns when it asks which app it runs in (judgeApp): that it is inside the app,
 * the edition (the manifest's APP value) and the platform.
 */
data class WebAppTypeBean(
    var isApp: Boolean = true,
    var appType: String? = null,
    var platform: String = "android"
)

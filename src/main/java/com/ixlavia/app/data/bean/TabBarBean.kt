/*
 * Display settings for one tab bar item, with every field an optional string, including its jump
 * path.
 */
package com.ixlavia.app.data.bean

data class TabBarBean(
    val text : String?,
    val textColor : String?,
    val backgroundColor: String?,
    val fontSize: String?,
    val height: String?,
    val width : String?,
    val icon: String?,
    val iconHeight: String?,
    val iconWidth: String?,
    val jumpPath: String?
)

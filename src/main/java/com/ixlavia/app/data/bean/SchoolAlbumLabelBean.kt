/*
 * Pairs an album category with picture and video counts, both kept as nullable Strings.
 */
package com.ixlavia.app.data.bean

data class SchoolAlbumLabelBean(
        val categoryName: String?,
        val categoryTabKey: String?,
        val picNum: String?,
        val videoNum: String?
)

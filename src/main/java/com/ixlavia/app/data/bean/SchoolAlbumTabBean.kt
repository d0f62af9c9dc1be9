/*
 * Describes one album tab by nullable key, name and id.
 */
package com.ixlavia.app.data.bean

/**
 * isChecked is the only var and feeds equals and hashCode, so toggling it changes equality.
 */
data class SchoolAlbumTabBean(
        val categoryTabKey: String?,
        val categoryTabName: String?,
        val id: String?,
        var isChecked: Boolean
)

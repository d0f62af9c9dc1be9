/*
 * Holds one organisation member, with position, contact and IM account fields, as a parcelable row
 * for a multi-type list.
 */
package com.ixlavia.app.data.bean

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.parcelize.Parcelize

/**
 * Besides itemType, isChecked is the only mutable field, so a selection can be toggled in place.
 */
@Parcelize
data class OrgUserBean(
    val avatar: String?,
    val id: String?,
    val positionId: String?,
    val positionName: String?,
    val realName: String?,
    val userId: String?,
    val imAccid: String?,
    val imToken: String?,
    val mobile: String?,
    val nickName: String?,
    var isChecked: Boolean,
    override var itemType: Int
) : Parcelable, MultiItemEntity

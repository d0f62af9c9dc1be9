package com.ixlavia.app.data.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One step of an organisation path.
 */
@Parcelize
data class OrgPathBean(
    val name: String?,
    val id: String?
) : Parcelable

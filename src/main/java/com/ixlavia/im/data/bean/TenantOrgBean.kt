/*
 * Represents one node of an expandable tree for a multi-type list adapter and makes it Parcelable.
 * A node carries users, child nodes and path entries, and childNode hands the children to the
 * adapter. writeToParcel and the Parcel constructor share one field order: five scalar-and-string
 * fields, then each list written as a presence flag, a size and its elements, then itemType. Child
 * nodes are encoded recursively in place.
 */
package com.ixlavia.im.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class TenantOrgBean(
    val level: Int,
    val hasChildren: Boolean,
    val id: String?,
    val name: String?,
    val parentId: String?,
    var platformId: String?,
    var tenantId: String?,
    val userList: List<TenantOrgUserBean>?,
    var children: List<TenantOrgBean>?,
    val path: List<PathBean>?,
    override var itemType: Int
) : BaseExpandNode(), Parcelable,MultiItemEntity {
    /**
     * Reads fields in the same order writeToParcel writes them, and hasChildren is true for any
     * nonzero int. A list flag of 0 gives null. Any other flag is followed by a count and that
     * many elements, so an empty list comes back as an empty ArrayList, not null.
     */
    constructor(dest: Parcel) : this(
        dest.readInt(),
        dest.readInt() != 0,
        dest.readString(),
        dest.readString(),
        dest.readString(),
        dest.readString(),
        dest.readString(),
        if (dest.readInt() == 0) null else ArrayList<TenantOrgUserBean>().apply {
            val n = dest.readInt()
            for (i in 0 until n) {
                this.add(TenantOrgUserBean.CREATOR.createFromParcel(dest))
            }
        },
        if (dest.readInt() == 0) null else ArrayList<TenantOrgBean>().apply {
            val n = dest.readInt()
            for (i in 0 until n) {
                // Recurses through this class's own CREATOR, so each child's whole subtree is read
                // before its next sibling, matching the depth-first order of the writes.
                this.add(CREATOR.createFromParcel(dest))
            }
        },
        if (dest.readInt() == 0) null else ArrayList<PathBean>().apply {
            val n = dest.readInt()
            for (i in 0 until n) {
                this.add(PathBean.CREATOR.createFromParcel(dest))
            }
        },
        dest.readInt()
    )

    /**
     * Returns the children list itself through an unchecked cast, so nothing is copied.
     */
    override val childNode: MutableList<BaseNode>?
        get() = children as MutableList<BaseNode>?

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: a node with two users, null children and an empty path writes the scalars, then 1,
     * 2 and both user records, then 0, then 1, 0, then itemType.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(level)
        dest.writeInt(if (hasChildren) 1 else 0)
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(parentId)
        dest.writeString(platformId)
        dest.writeString(tenantId)
        if (userList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(userList.size)
            for (elm in userList) {
                elm.writeToParcel(dest, flags)
            }
        }
        if (children == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // children is a var, so Kotlin cannot smart-cast it after the null check, hence the !!
            // here but not for userList or path.
            dest.writeInt(children!!.size)
            for (elm2 in children!!) {
                elm2.writeToParcel(dest, flags)
            }
        }
        if (path == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(path.size)
            for (elm3 in path) {
                elm3.writeToParcel(dest, flags)
            }
        }
        dest.writeInt(itemType)
    }

    companion object CREATOR : Parcelable.Creator<TenantOrgBean> {
        override fun createFromParcel(parcel: Parcel): TenantOrgBean {
            return TenantOrgBean(parcel)
        }

        override fun newArray(size: Int): Array<TenantOrgBean?> {
            return arrayOfNulls(size)
        }
    }
}

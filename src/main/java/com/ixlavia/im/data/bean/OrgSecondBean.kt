/*
 * Models one node of an organization tree for an expandable multi-type list, and lets the whole
 * node be passed through a Parcel. writeToParcel writes the scalar fields, then three nullable
 * lists, then itemType. createFromParcel reads back in exactly that order. Nested children are
 * written and read by calling the same two methods again, so one parcel carries the full subtree
 * below a node. childNode hands the children list to the list adapter's node handling.
 */
package com.ixlavia.im.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * Being a data class, equals and hashCode cover every constructor property, so comparing two nodes
 * also compares their user, child and path lists element by element down the subtree.
 */
data class OrgSecondBean(
    val childCount: Int,
    val hasChild: Int,
    val id: String?,
    val name: String?,
    val parentId: String?,
    val remarks: String?,
    val shortName: String?,
    val sortValue: Int,
    val state: Int,
    val treeGrade: Int,
    val treePath: String?,
    val type: String?,
    val userList: List<OrgUserBean>?,
    var children: List<OrgSecondBean>?,
    val pathList: List<OrgPathBean>?,
    override var itemType: Int
) : BaseExpandNode(), Parcelable, MultiItemEntity {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only constructor properties are written; any state kept by BaseExpandNode itself does not go
     * into the parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(childCount)
            writeInt(hasChild)
            writeString(id)
            writeString(name)
            writeString(parentId)
            writeString(remarks)
            writeString(shortName)
            writeInt(sortValue)
            writeInt(state)
            writeInt(treeGrade)
            writeString(treePath)
            writeString(type)
            // Each list is written as a flag, then a size and then the elements: null writes 0; a
            // list of two users writes 1, 2 and then two user records. An empty list writes 1, 0
            // and reads back as an empty list, not null.
            if (userList == null) {
                writeInt(0)
            } else {
                writeInt(1)
                val size = userList.size
                writeInt(size)
                for (i in 0 until size) {
                    userList[i].writeToParcel(parcel, flags)
                }
            }
            // children is a var, so it is checked with a non-null assertion rather than
            // smart-cast.
            if (children == null) {
                writeInt(0)
            } else {
                writeInt(1)
                val size = children!!.size
                writeInt(size)
                for (i in 0 until size) {
                    // Each child writes its own nested lists before the next sibling starts, so
                    // the subtree is laid out depth-first.
                    children!![i].writeToParcel(parcel, flags)
                }
            }
            if (pathList == null) {
                writeInt(0)
            } else {
                writeInt(1)
                val size = pathList.size
                writeInt(size)
                for (i in 0 until size) {
                    pathList[i].writeToParcel(parcel, flags)
                }
            }
            // itemType comes last because createFromParcel passes it as the final constructor
            // argument.
            writeInt(itemType)
        }
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable lookup
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<OrgSecondBean> {
        override fun createFromParcel(parcel: Parcel): OrgSecondBean {
            return parcel.run {
                // Arguments are positional, so each read must line up with the constructor
                // parameter and with the write order above.
                OrgSecondBean(
                    readInt(),
                    readInt(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readInt(),
                    readInt(),
                    readInt(),
                    readString(),
                    readString(),
                    if (readInt() == 0) {
                        null
                    } else {
                        // The flag was nonzero, so the next int is the element count and that many
                        // records follow.
                        val size = readInt()
                        ArrayList<OrgUserBean>(size).apply {
                            for (i in 0 until size) {
                                add(OrgUserBean.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    if (readInt() == 0) {
                        null
                    } else {
                        val size = readInt()
                        ArrayList<OrgSecondBean>(size).apply {
                            for (i in 0 until size) {
                                // Each child is rebuilt by this same method, which consumes that
                                // child's whole subtree before the loop moves on.
                                add(OrgSecondBean.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    if (readInt() == 0) {
                        null
                    } else {
                        val size = readInt()
                        ArrayList<OrgPathBean>(size).apply {
                            for (i in 0 until size) {
                                add(OrgPathBean.CREATOR.createFromParcel(parcel))
                            }
                        }
                    },
                    readInt()
                )
            }
        }

        override fun newArray(size: Int): Array<OrgSecondBean?> {
            return arrayOfNulls(size)
        }
    }

    // The children list itself is exposed as the node list, not a copy
    @Suppress("UNCHECKED_CAST")
    override val childNode: MutableList<BaseNode>?
        get() = children as MutableList<BaseNode>?
}

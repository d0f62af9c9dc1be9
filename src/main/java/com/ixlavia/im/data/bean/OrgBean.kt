/*
 * Models one organization node that can appear as an expandable row in a
 * BaseRecyclerViewAdapterHelper node tree and can travel between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the
 * same order: twelve scalar and string fields, then three nullable lists, each stored with the
 * same presence-flag scheme. List elements are written by their own writeToParcel and read back by
 * their own creators, so a layout change in OrgUserBean, OrgSecondBean or OrgPathBean flows
 * through this parcel too. The children list also supplies the node's child rows through
 * childNode.
 */
package com.ixlavia.im.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

data class OrgBean(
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
        var userList: MutableList<OrgUserBean>?,
        var children: MutableList<OrgSecondBean>?,
        val pathList: MutableList<OrgPathBean>?
) : BaseExpandNode(),Parcelable {

    /**
     * Returns 0, which marks no file descriptors in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fixed fields first. createFromParcel reads values back by position, so adding or
     * reordering a write here without the matching read shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(childCount)
        parcel.writeInt(hasChild)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(parentId)
        parcel.writeString(remarks)
        parcel.writeString(shortName)
        parcel.writeInt(sortValue)
        parcel.writeInt(state)
        parcel.writeInt(treeGrade)
        parcel.writeString(treePath)
        parcel.writeString(type)
        // Each list is stored as a presence flag (0 for null, 1 otherwise), then its size, then
        // each element in order. For example, a two-user list writes 1, 2, user, user, while null
        // writes only 0. An empty list writes 1, 0 and is read back as an empty list, not null.
        if(userList==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(userList!!.size)
            userList!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        if(children==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(children!!.size)
            children!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
        if(pathList==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(pathList!!.size)
            pathList!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
    }

    /**
     * Named CREATOR so the framework finds the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<OrgBean>{
        override fun createFromParcel(parcel: Parcel): OrgBean {
            // Reads in the same sequence that writeToParcel wrote.
            val childCount = parcel.readInt()
            val hasChild = parcel.readInt()
            val id = parcel.readString()
            val name = parcel.readString()
            val parentId = parcel.readString()
            val remarks = parcel.readString()
            val shortName = parcel.readString()
            val sortValue = parcel.readInt()
            val state = parcel.readInt()
            val treeGrade = parcel.readInt()
            val treePath = parcel.readString()
            val type = parcel.readString()
            var userList: MutableList<OrgUserBean>? = null
            // A 0 flag means the list was null and no size follows. Any other value is followed by
            // the size and that many element records.
            if(parcel.readInt()==0){
                userList = null
            }else{
                val size = parcel.readInt()
                userList = mutableListOf()
                for(i in 0 until size){
                    // Each element's creator consumes only its own values, which leaves the parcel
                    // positioned at the next element or the next list flag.
                    userList.add(OrgUserBean.CREATOR.createFromParcel(parcel))
                }
            }
            var children: MutableList<OrgSecondBean>? = null
            if(parcel.readInt()==0){
                children = null
            }else{
                val size = parcel.readInt()
                children = mutableListOf()
                for(i in 0 until size){
                    children.add(OrgSecondBean.CREATOR.createFromParcel(parcel))
                }
            }
            var pathList: MutableList<OrgPathBean>? = null
            if(parcel.readInt()==0){
                pathList = null
            }else{
                val size = parcel.readInt()
                pathList = mutableListOf()
                for(i in 0 until size){
                    pathList.add(OrgPathBean.createFromParcel(parcel))
                }
            }
            return OrgBean(childCount, hasChild, id, name, parentId, remarks, shortName, sortValue, state, treeGrade, treePath, type, userList, children, pathList)
        }

        override fun newArray(size: Int): Array<OrgBean?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * Gives the expandable-node adapter its child rows. The cast returns the same list object, so
     * changes to children appear here, and null means the node has no children.
     */
    override val childNode: MutableList<BaseNode>? get() {
        return children as MutableList<BaseNode>?
    }


}

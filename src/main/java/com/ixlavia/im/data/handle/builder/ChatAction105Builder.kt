/*
 * Builds the JSON payload for a group notice by adding founder, category and summary to the fields
 * inherited from ChatAction102Builder.
 */
package com.ixlavia.im.data.handle.builder

import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.im.data.bean.ChatUser
import com.ixlavia.im.data.db.ChatGroup

class ChatAction105Builder : ChatAction102Builder() {

    var founder:String? = null
    var category:String? = null
    var summary:String? = null

    /**
     * Copies account and name from the user and the group fields onto this instance, then
     * serialises the whole object, so each call overwrites the previous values;
     * Action105MessageHandler reads the id back from this JSON.
     */
    fun buildJsonString(self: ChatUser,group: ChatGroup):String{

        this.account = self.account
        this.name = self.name

        this.id = group.id
        this.groupName = group.name
        this.founder = group.founder
        this.category = group.category
        this.summary = group.summary

        return GsonUtils.toJson(this)
    }


}

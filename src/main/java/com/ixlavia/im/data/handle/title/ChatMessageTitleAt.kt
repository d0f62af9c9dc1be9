package com.ixlavia.im.data.handle.title

import android.text.TextUtils

class ChatMessageTitleAt {

    private val accountList = HashSet<String?>()

    fun add(account: String?) {
        accountList.add(account)
    }

    fun remove(account: String?) {
        accountList.remove(account)
    }

    fun toAtTitle(): String? {
        // Returns null when the set is empty; HashSet order is unspecified, so the joined order of
        // accounts may vary.
        return if(accountList.isEmpty()) null else "${TYPE_AT}${TextUtils.join(",", accountList)}"
    }

    fun clear() = accountList.clear()

    companion object {
        const val TYPE_AT = "AT://"

        fun getAtAccountList(extra: String): List<String> {
            return extra.replaceFirst(TYPE_AT.toRegex(), "").split(",")
        }

        fun isAtMessage(title: String?): Boolean {
            return title?.startsWith(TYPE_AT) ?: false
        }
    }
}

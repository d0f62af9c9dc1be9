/*
 * Keeps per-device chat state in two key-value stores. The signed-in account id and name go into
 * the default MMKV instance. Text width, camera and crop file paths, per-conversation drafts, call
 * state and the last location go through SPUtils into a private SharedPreferences file named by
 * MODEL_KEY. Every accessor opens its store on each call and caches nothing in fields, so a read
 * reflects the latest write. removeAccount clears only the two MMKV keys, and everything in the
 * SPUtils file stays.
 */
package com.ixlavia.im.app

import android.content.Context
import android.net.Uri

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.ixlavia.im.data.bean.ChatLocation
import com.ixlavia.im.data.bean.ChatUser
import com.ixlavia.im.data.db.ChatMessageSource
import com.tencent.mmkv.MMKV

import java.io.File

object ChatGlobal{

    private const val MODEL_KEY = "CURRENT_USER"

    private const val KEY_USER_ACCOUNT = "KEY_USER_ACCOUNT"
    private const val KEY_USER_NAME = "KEY_USER_NAME"
    private const val KEY_CHATTING_TEXT_VIEW_WIDTH = "KEY_CHATTING_TEXT_VIEW_WIDTH"
    private const val KEY_PHOTO_GRAPH_FILE_PATH = "KEY_PHOTO_GRAPH_FILE_PATH"
    private const val KEY_CROP_PHOTO_FILE_PATH = "KEY_CROP_PHOTO_FILE_PATH"
    /**
     * The backslash-dollar escapes stop Kotlin from reading %1$s as a string template.
     * String.format then fills in id and sourceType: id "42" with type "1" gives
     * KEY_CHAT_DRAFT_42_1, one key per conversation. Save, get and remove must build the key the
     * same way.
     */
    private const val KEY_CHAT_DRAFT = "KEY_CHAT_DRAFT_%1\$s_%2\$s"
    private const val KEY_PHONE_CALL_STATE = "KEY_PHONE_CALL_STATE"
    private const val KEY_CURRENT_LOCATION = "KEY_CURRENT_LOCATION"

    /**
     * Builds a new ChatUser from the two MMKV keys on every call. With nothing stored, both fields
     * come back as the "" default.
     */
    fun getCurrentUser(): ChatUser {
        val id = MMKV.defaultMMKV().getString(KEY_USER_ACCOUNT, "")
        val name = MMKV.defaultMMKV().getString(KEY_USER_NAME, "")
        return ChatUser().apply {
            account = id
            this.name = name
        }
    }

    fun addAccount(user: ChatUser) {
        MMKV.defaultMMKV().putString(KEY_USER_ACCOUNT, user.account)
        MMKV.defaultMMKV().putString(KEY_USER_NAME, user.name)
    }

    fun removeAccount(){
        MMKV.defaultMMKV().remove(KEY_USER_ACCOUNT)
        MMKV.defaultMMKV().remove(KEY_USER_NAME)
    }

    /**
     * 获取当前登录用户ID
     */
    val currentAccount: String get() {
        // Falls back to "" when no account is saved; the !! throws only if getString returns null.
        return MMKV.defaultMMKV().getString(KEY_USER_ACCOUNT, "")!!
    }

    /**
     * Returns 0 until a width has been stored.
     */
    var chatTextMaxWidth: Int get() {
        return SPUtils.getInstance(
            MODEL_KEY, Context.MODE_PRIVATE
        ).getInt(KEY_CHATTING_TEXT_VIEW_WIDTH, 0)
    }

    set(value) {
        SPUtils.getInstance(
            MODEL_KEY, Context.MODE_PRIVATE
        ).put(KEY_CHATTING_TEXT_VIEW_WIDTH, value)
    }

    fun getPhotoGraphFilePath(): String? {
        return SPUtils.getInstance(
            MODEL_KEY, Context.MODE_PRIVATE
        ).getString(KEY_PHOTO_GRAPH_FILE_PATH, null)
    }

    fun getPhotoGraphFileUriString(): String {
        return Uri.fromFile(File(getPhotoGraphFilePath())).toString()
    }

    fun setPhotoGraphFilePath(path: String) {
        SPUtils.getInstance(
            MODEL_KEY, Context.MODE_PRIVATE
        ).put(KEY_PHOTO_GRAPH_FILE_PATH, path)
    }

    fun getCropPhotoFilePath(): String? {
        return SPUtils.getInstance(
            MODEL_KEY, Context.MODE_PRIVATE
        ).getString(KEY_CROP_PHOTO_FILE_PATH, null)
    }

    fun setCropPhotoFilePath(path: String) {
        SPUtils.getInstance(
            MODEL_KEY, Context.MODE_PRIVATE
        ).put(KEY_CROP_PHOTO_FILE_PATH, path)
    }

    fun saveChatDraft(source: ChatMessageSource, text: String) {
        SPUtils.getInstance(
            MODEL_KEY, Context.MODE_PRIVATE
        ).put(String.format(KEY_CHAT_DRAFT, source.id(),source.sourceType()), text)
    }

    fun getLastChatDraft(source: ChatMessageSource): String? {
        return SPUtils.getInstance(
            MODEL_KEY, Context.MODE_PRIVATE
        ).getString(String.format(KEY_CHAT_DRAFT, source.id(),source.sourceType()), null)
    }

    fun removeChatDraft(source: ChatMessageSource) {
        SPUtils.getInstance(
            MODEL_KEY, Context.MODE_PRIVATE
        ).remove(String.format(KEY_CHAT_DRAFT, source.id(),source.sourceType()))
    }

    /**
     * Returns 0 when no state has been saved.
     */
    fun getPhoneCallState():Int{
        return SPUtils.getInstance(
            MODEL_KEY, Context.MODE_PRIVATE
        ).getInt(KEY_PHONE_CALL_STATE, 0)
    }

    fun setPhoneCallState(value:Int){
        SPUtils.getInstance(
            MODEL_KEY, Context.MODE_PRIVATE
        ).put(KEY_PHONE_CALL_STATE, value)
    }

    fun getLocation():ChatLocation?{
        val json = SPUtils.getInstance(
            MODEL_KEY, Context.MODE_PRIVATE
        ).getString(KEY_CURRENT_LOCATION, null)
        // Returns null when nothing has been saved; otherwise Gson reads back the JSON that
        // saveLocation wrote.
        return if(json==null) null else GsonUtils.fromJson<ChatLocation>(json,ChatLocation::class.java)
    }

    fun saveLocation(data:ChatLocation){
        SPUtils.getInstance(
            MODEL_KEY, Context.MODE_PRIVATE
        ).put(KEY_CURRENT_LOCATION, GsonUtils.toJson(data))
    }
}

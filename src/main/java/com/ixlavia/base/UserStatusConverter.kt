/*
 * Lets Room store a UserStatus in one text column as JSON, using Gson on write and on read.
 */
package com.ixlavia.base

import androidx.room.TypeConverter
import com.blankj.utilcode.util.GsonUtils

/**
 * 用户状态转换器
 */
class UserStatusConverter {

    @TypeConverter
    fun objectToString(userStatus: UserStatus?): String? {
        return userStatus?.run { GsonUtils.toJson(this) }
    }

    @TypeConverter
    fun stringToObject(json: String?): UserStatus? {
        return when {
            // Empty text reads back as null without trying to parse it.
            json.isNullOrEmpty() -> null
            else -> GsonUtils.fromJson(json, UserStatus::class.java)
        }
    }

}

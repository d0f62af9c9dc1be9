/*
 * Lets Room keep a list of Tenant in one text column as JSON through GsonUtils; an empty list is
 * stored as null and so reads back as null, not as an empty list.
 */
package com.ixlavia.base

import androidx.room.TypeConverter
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class TenantConverter {


    @TypeConverter
    fun objectToString(list: List<Tenant?>?): String? {
        if (list == null || list.isEmpty()) {
            return null
        }
        return GsonUtils.toJson(list)
    }

    @TypeConverter
    fun stringToObject(json: String?): List<Tenant?>? {
        if (json == null || json.isEmpty()) {
            return null
        }
        // The TypeToken keeps the generic element type, which a plain class literal would lose.
        val listType: Type = object : TypeToken<List<Tenant?>?>() {}.type
        return GsonUtils.fromJson(json, listType)
    }

}

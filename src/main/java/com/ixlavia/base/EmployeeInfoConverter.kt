/*
 * Room type converter that stores an EmployeeInfo as a Gson JSON string and reads it back; null
 * maps to null both ways, and as a provided converter its instance is passed to the database
 * builder.
 */
package com.ixlavia.base

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import com.blankj.utilcode.util.GsonUtils

@ProvidedTypeConverter
class EmployeeInfoConverter {

    /**
     * 下面指定了将对象转换为字符串的方式
     */
    @TypeConverter
    fun objectToString(value: EmployeeInfo?): String? {
        value?.let {
            return GsonUtils.toJson(value)
        }
        return null
    }

    /**
     * 下面指定了将字符串转换为对象的方式
     */
    @TypeConverter
    fun stringToObject(value: String?): EmployeeInfo? {
        value?.let {
            // An empty stored string is read as null, so Gson never parses it.
            if (value.isEmpty()) return null
            return GsonUtils.fromJson(value, EmployeeInfo::class.java)
        }
        return null
    }


}

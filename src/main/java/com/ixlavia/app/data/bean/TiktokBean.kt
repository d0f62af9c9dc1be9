/*
 * Parses a JSON array string into TiktokBean objects with Gson.
 */
package com.ixlavia.app.data.bean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * One entry of the short-video list kept in the app's assets file "tiktok_data" (a JSON array);
 * DataUtil reads the whole list with arrayTiktokBeanFromData.
 */
class TiktokBean {
    companion object {
        @JvmStatic
        fun arrayTiktokBeanFromData(str: String): List<TiktokBean> {
            // The anonymous TypeToken subclass keeps the generic List<TiktokBean> type at runtime,
            // which Gson needs to build TiktokBean elements rather than maps.
            return Gson().fromJson(str, object : TypeToken<List<TiktokBean>>() {}.type)
        }
    }
}

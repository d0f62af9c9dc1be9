/*
 * Serializable holder whose coordinates default to 0.0 and city to null until a location is
 * stored.
 */
package com.ixlavia.im.data.bean

import java.io.Serializable

/**
 * 最近一次定位：经纬度和城市，以 JSON 形式保存在 ChatGlobal。
 */
class ChatLocation : Serializable {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var city: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}

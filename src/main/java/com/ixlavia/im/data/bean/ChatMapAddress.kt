/*
 * Open so ChatMap can extend it; coordinates default to 0.0 and the texts to null.
 */
package com.ixlavia.im.data.bean

import java.io.Serializable

/**
 * 地图上选定的地点：名称、地址和经纬度。
 */
open class ChatMapAddress : Serializable {
    var name: String? = null
    var address: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    companion object {
        private const val serialVersionUID = 1L
    }
}

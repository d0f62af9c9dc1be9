/*
 * Runs periodic location updates in a started, unbound service and passes each successful fix to
 * ChatGlobal.saveLocation. onCreate configures the manager and registers this service as its
 * listener once per service instance. onLocationChanged copies each usable fix into a
 * ChatLocation, and onDestroy unregisters the same listener.
 */
package com.ixlavia.im.ui.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.ixlavia.im.app.ChatConstant
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.data.bean.ChatLocation
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest

/**
 * 后台定位：每隔 [ChatConstant.LOCATION_TIME_INTERVAL] 定位一次，保存最近一次位置 (ChatGlobal.saveLocation)，
 * 供发送位置等功能使用。由 Main2Activity 在连接聊天服务器后启动。
 */
class ChatLocationService : Service(), TencentLocationListener {

    /**
     * Held only so onDestroy can remove the updates registered in onCreate.
     */
    private var locationManager: TencentLocationManager? = null

    override fun onCreate() {
        super.onCreate()
        val manager = TencentLocationManager.getInstance(this)
        // 与地图页面一致，使用国测局坐标系
        manager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02)
        val request = TencentLocationRequest.create()
        request.interval = ChatConstant.LOCATION_TIME_INTERVAL.toLong()
        manager.requestLocationUpdates(request, this)
        locationManager = manager
    }

    /**
     * 重复启动时不再重复请求定位
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY lets the system recreate the service after killing it, and a recreated
        // instance runs onCreate again, which registers a fresh request.
        return START_STICKY
    }

    /**
     * 定位失败 (error 不为 0) 时保留上一次的位置
     */
    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
        if (error != 0 || location == null) {
            return
        }
        // Only latitude, longitude and city are copied; the other fields of the fix are dropped.
        val chatLocation = ChatLocation()
        chatLocation.latitude = location.latitude
        chatLocation.longitude = location.longitude
        chatLocation.city = location.city
        ChatGlobal.saveLocation(chatLocation)
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }

    override fun onDestroy() {
        // Updates are removed before super.onDestroy, so no callback reaches a destroyed service.
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }

    /**
     * Returning null means the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}

/*
 * A bottom sheet that opens navigation to the given coordinates in one of three external map apps.
 * Each button first dismisses the sheet and then checks by package name that its app is installed.
 * If it is, the button fires an ACTION_VIEW intent with that app's URI scheme; if not, it shows a
 * toast asking the user to install it. lat, lon and locationName are put into the URI strings
 * directly.
 */
package com.ixlavia.app.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.ixlavia.app.R
import com.lxj.xpopup.core.BottomPopupView

class MapChoiceDialog(context: Context, val lat: String?, val lon: String?, val locationName: String?) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_map_choice
    }

    override fun onCreate() {
        super.onCreate()
        val tvBaiduMap = findViewById<TextView>(R.id.tvBaiduMap)
        val tvTencentMap = findViewById<TextView>(R.id.tvTencentMap)
        val tvAMap = findViewById<TextView>(R.id.tvAMap)
        // This id comes from the com.ixlavia.easyjourney R class, not the app's own R.
        val tvCancel = findViewById<TextView>(com.ixlavia.easyjourney.R.id.tvCancel)

        tvBaiduMap.setOnClickListener {
            dismiss()
            if (AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
                // This URI opens a geocoder view at lat,lon. Unlike the other two buttons, it
                // passes no place name.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/geocoder?location=${lat},${lon}"))
                context.startActivity(intent)
            } else {
                ToastUtils.showShort("请先安装百度地图")
            }
        }
        tvTencentMap.setOnClickListener {
            dismiss()
            if (AppUtils.isAppInstalled("com.tencent.map")) {
                val intent =
                        Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=$locationName&tocoord=$lat,$lon&policy=0&referer=appName"))
                context.startActivity(intent)
            } else {
                ToastUtils.showShort("请先安装腾讯地图")
            }
        }
        tvAMap.setOnClickListener {
            dismiss()
            if (AppUtils.isAppInstalled("com.autonavi.minimap")) {
                val intent =
                        Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat=${lat}&dlon=${lon}&dname=${locationName}&dev=0&t=2"))
                context.startActivity(intent)
            } else {
                ToastUtils.showShort("请先安装高德地图")
            }
        }
        tvCancel.setOnClickListener {
            dismiss()
        }
    }
}

/*
 * Binds each school location to a card with its photo, name, open state, hours, phone, address and
 * distance from the user. The distance is computed by TencentLocationUtils from the user's stored
 * latitude and longitude and the location's own coordinates, then shown in metres below 1000 and
 * in kilometres from there.
 */
package com.ixlavia.app.ui.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolLocationBean
import com.ixlavia.base.GlideApp
import com.ixlavia.base.getLatitude
import com.ixlavia.base.getLongitude
import com.tencent.map.geolocation.TencentLocationUtils

class SchoolMapAdapter : BaseQuickAdapter<SchoolLocationBean, BaseViewHolder>(R.layout.item_school_map) {

    override fun convert(holder: BaseViewHolder, item: SchoolLocationBean) {

        if (!item.url.isNullOrEmpty()){
            GlideApp.with(context).load(item.url).fallback(R.mipmap.location_pic1).error(R.mipmap.location_pic1)
                .into(holder.getView(R.id.rivLocation))
        }else {
            holder.setImageResource(R.id.rivLocation,R.mipmap.location_pic1)
        }

        holder.setText(R.id.tvMapName,item.name)

        // Only state 1 counts as open; any other value shows the paused style and text.
        if (item.state == 1) {
            holder.setBackgroundResource(R.id.rlState,R.drawable.bg_radius_map_state_1)
            holder.setText(R.id.tvState,"正常开放")
            holder.setTextColor(R.id.tvState,Color.parseColor("#52C41A"))
        } else {
            holder.setBackgroundResource(R.id.rlState,R.drawable.bg_radius_map_state_2)
            holder.setText(R.id.tvState,"暂停服务")
            holder.setTextColor(R.id.tvState,Color.parseColor("#8D8D8D"))
        }

        holder.setText(R.id.tvOpenTime,item.startTime.toString())

        holder.setText(R.id.tvPhone,"咨询电话：${item.mobile}")

        holder.setText(R.id.tvAddress,"详细地址：${item.address}")

        var myLatitude = if (getLatitude().isNotEmpty()) getLatitude().toDouble() else 0.0

        var myLongitude = if (getLongitude().isNotEmpty()) getLongitude().toDouble() else 0.0

        var mapLatitude = if (!item.latitude.isNullOrEmpty()) item.latitude.toDouble() else 0.0
        var mapLongitude = if (!item.longitude.isNullOrEmpty()) item.longitude.toDouble() else 0.0

        var distance = TencentLocationUtils.distanceBetween(myLatitude, myLongitude, mapLatitude, mapLongitude)

        // distanceBetween returns metres: 850.0 shows as "距你850.0m", and 2345.6 becomes 2.3456,
        // shown as "距你2.3km". String.format uses the default locale, so the decimal separator may
        // be a comma.
        if (distance < 1000) {

            val myDistance = String.format("%.1f", distance)

            holder.setText(R.id.tvDistance,"距你${myDistance}m")
        } else {
            val myDistance = String.format("%.1f", (distance / 1000))

            holder.setText(R.id.tvDistance,"距你${myDistance}km")
        }
    }

}

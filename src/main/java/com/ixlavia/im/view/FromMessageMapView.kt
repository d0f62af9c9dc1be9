/*
 * Shows a received location message by returning the inherited mapView and filling it from the
 * message.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 定位消息-接收视图
 */
class FromMessageMapView(context: Context, attrs: AttributeSet) : BaseFromMessageView(context, attrs) {

    override fun getContentView(): View {
        return mapView
    }

    override fun displayMessage() {
        mapView.initViews(message)
        // mapView handles its own clicks.
        mapView.setOnClickListener(mapView)
    }

}

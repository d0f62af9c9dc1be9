/*
 * Outgoing map bubble: it shows mapView, fills it from the message and makes mapView handle its
 * own clicks.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

class ToMessageMapView(context: Context, attrs: AttributeSet) : BaseToMessageView(context, attrs) {

    public override fun getContentView(): View {
        return mapView
    }

    override fun displayMessage() {
        mapView.initViews(message)
        mapView.setOnClickListener(mapView)
    }
}

/*
 * Callback for the result of putting a loaded image into an ImageView.
 */
package com.ixlavia.im.util

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView

interface CloudImageApplyListener {

    fun onImageApplySucceed(key: Any?, target:ImageView, resource: BitmapDrawable?)

    fun onImageApplyFailure(key: Any?, target:ImageView)
}

/*
 * Callback for the result of loading an image as a bitmap.
 */
package com.ixlavia.im.util

import android.graphics.Bitmap

interface CloudImageLoadListener {

    fun onImageLoadSucceed(key: Any?, resource: Bitmap)

    fun onImageLoadFailure(key: Any?)
}

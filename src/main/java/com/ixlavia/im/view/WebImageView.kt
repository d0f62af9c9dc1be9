/*
 * Passes the view, URL and load options to the loader from CloudImageLoaderFactory.get(), which
 * does the loading, placeholder, rounding and listener work.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.ixlavia.im.util.CloudImageApplyListener
import com.ixlavia.im.util.CloudImageLoaderFactory

/**
 * 加载网络图片（或本地 uri）的 ImageView：defRes 为占位和失败图（0 为无），roundDp 为圆角（0 为直角），
 * 结果交给 listener。
 */
class WebImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    /**
     * JvmOverloads gives Java callers the shorter forms load(url), load(url, defRes) and so on,
     * with the trailing defaults filled in.
     */
    @JvmOverloads
    fun load(url: String?, @DrawableRes defRes: Int = 0, roundDp: Float = 0f, listener: CloudImageApplyListener? = null) {
        CloudImageLoaderFactory.get().loadAndApply(this, url, defRes, roundDp, listener)
    }
}

/*
 * Sets the spinner to the theme colour once at construction. The owner loads on pull and must call
 * onRefreshCompleted to hide the spinner.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixlavia.im.R

/**
 * 聊天记录的下拉刷新：下拉加载更早的一页消息，加载后调用 onRefreshCompleted 收起指示器
 */
class CustomSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    init {
        setColorSchemeResources(R.color.theme_blue)
    }

    fun onRefreshCompleted() {
        isRefreshing = false
    }
}

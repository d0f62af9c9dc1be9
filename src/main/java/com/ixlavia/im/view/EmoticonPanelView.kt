/*
 * Hosts an emoticon grid and a delete button and relays their events to a listener set from
 * outside. onFinishInflate finds both views in the inflated layout, attaches a grid adapter that
 * reports back to this view, and loads group 0. Grid clicks and delete clicks are all forwarded to
 * onEmoticonEventListener. That listener is lateinit, so setOnEmoticonEventListener must run
 * before the first click, or the access throws. setVisibility also notifies an optional visibility
 * listener.
 */
package com.ixlavia.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.ChatEmoticonItem
import com.ixlavia.im.ui.adapter.EmoticonGridAdapter
import com.ixlavia.im.util.EmoticonLoaderProxy
import com.ixlavia.im.util.OnEmoticonEventListener
import com.ixlavia.im.util.OnVisibleChangedListener

/**
 * 表情面板视图
 */
class EmoticonPanelView : RelativeLayout, OnEmoticonEventListener, View.OnClickListener {
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var deleteButton: View
    private lateinit var gridAdapter: EmoticonGridAdapter
    private var onVisibleChangedListener: OnVisibleChangedListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    /**
     * 设置显示隐藏监听器
     * @param onVisibleChangedListener 显示隐藏监听器
     */
    fun setOnVisibleChangedListener(onVisibleChangedListener: OnVisibleChangedListener?) {
        this.onVisibleChangedListener = onVisibleChangedListener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        deleteButton = findViewById<View>(R.id.menu_delete)
        deleteButton.setOnClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.gridView)
        // Six columns is only the starting value; onEmoticonSelectorClicked replaces it with the
        // loader's column count.
        gridLayoutManager = GridLayoutManager(context, 6, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = gridLayoutManager
        gridAdapter = EmoticonGridAdapter()
        gridAdapter.setOnEmoticonEventListener(this)
        recyclerView.adapter = gridAdapter
        // Must come after gridAdapter, deleteButton and gridLayoutManager are assigned, because
        // the selector uses all three.
        onEmoticonSelectorClicked(0)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Runs after the view has changed, with the new value; a null listener is skipped.
        onVisibleChangedListener?.onVisibleChanged(visibility)
    }

    private lateinit var onEmoticonEventListener: OnEmoticonEventListener

    /**
     * 设置表情事件监听器
     * @param onEmoticonEventListener 表情事件监听器
     */
    fun setOnEmoticonEventListener(onEmoticonEventListener: OnEmoticonEventListener) {
        this.onEmoticonEventListener = onEmoticonEventListener
    }

    override fun onClick(v: View) {
        onEmoticonEventListener.onDeleteEmoticonClicked()
    }

    override fun onEmoticonClicked(emoticon: ChatEmoticonItem) {
        onEmoticonEventListener.onEmoticonClicked(emoticon)
    }

    override fun onDeleteEmoticonClicked() {
        onEmoticonEventListener.onDeleteEmoticonClicked()
    }

    /**
     * 表情选择器点击事件
     * @param id 表情分组id
     */
    private fun onEmoticonSelectorClicked(id: Long) {
        // Group 0 is the only group that shows the delete button. The span count is read per group
        // from the same loader.
        gridAdapter.add(EmoticonLoaderProxy.loader.load(id))
        deleteButton.setVisibility(if (id == 0L) View.VISIBLE else View.GONE)
        gridLayoutManager.setSpanCount(EmoticonLoaderProxy.loader.getColumn(id))
    }
}

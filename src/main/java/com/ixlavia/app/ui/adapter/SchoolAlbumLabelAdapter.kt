/*
 * Builds one flow-layout tag per album category, labelled with the category name and its combined
 * picture and video count.
 */
package com.ixlavia.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolAlbumLabelBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * 相册分类标签，显示分类名及图片和视频总数
 */
class SchoolAlbumLabelAdapter(list: List<SchoolAlbumLabelBean>) : TagAdapter<SchoolAlbumLabelBean>(list) {

    override fun getView(parent: FlowLayout, position: Int, item: SchoolAlbumLabelBean): View {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val tv = inflater.inflate(R.layout.item_label, parent, false).findViewById<TextView>(R.id.tvItem)
        // Each count is converted with toInt and a null count adds 0, so 3 pictures and a null
        // video count give "name(3)".
        var picNum = item.picNum?.toInt() ?: 0
        var videoNum = item.videoNum?.toInt() ?: 0
        val sumNum = picNum + videoNum
        tv.text = item.categoryName + "(" + sumNum + ")"
        return tv
    }
}

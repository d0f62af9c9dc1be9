/*
 * Shows a location message and opens the map screen on click. initViews parses the content into a
 * ChatMap kept in chatMap and chooses where the snapshot comes from. onClick passes that same
 * object on.
 */
package com.ixlavia.im.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.base.BaseConstants
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.ChatMap
import com.ixlavia.im.data.bean.ChatMapAddress
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.ui.MapViewActivity
import com.ixlavia.im.util.ChatUtils
import java.io.File

/**
 * 位置消息气泡：地点名称、地址和地图截图（本地有截图时用本地的，否则用服务端地址）；点击在地图上查看。
 */
class ChatMapView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener {

    private lateinit var image: WebImageView
    private lateinit var address: TextView
    private var chatMap: ChatMap? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        image = findViewById(R.id.image)
        address = findViewById(R.id.address)
    }

    fun initViews(message: ChatMessage) {
        val map = GsonUtils.fromJson(message.content, ChatMap::class.java) ?: ChatMap()
        chatMap = map
        // With no name, only the address is shown; otherwise the name and the address go on two
        // lines.
        address.text = if (map.name.isNullOrEmpty()) map.address else map.name + "\n" + map.address
        val snapshot = map.image?.let { File(BaseConstants.CACHE_DIR_IMAGE, it) }
        // A snapshot named "a.png" is looked for under CACHE_DIR_IMAGE. If it is missing, the
        // server address in map.file is used, and a null there is passed on as the uri.
        val uri = if (snapshot != null && snapshot.exists()) ChatUtils.getUriFromFile(snapshot).toString() else map.file
        image.load(uri, R.drawable.def_chat_image_background)
    }

    override fun onClick(v: View) {
        val map = chatMap ?: return
        val intent = Intent(context, MapViewActivity::class.java)
        // The extra is stored under ChatMapAddress's class name with the ChatMap as its value, so
        // MapViewActivity must read that exact key.
        intent.putExtra(ChatMapAddress::class.java.name, map)
        context.startActivity(intent)
    }
}

/*
 * Shows a popup attached to an anchor view that lists companies. The caller fills it through
 * setCompanyData, and tapping a row posts that company on the bind_company LiveEventBus key and
 * closes the popup.
 */
package com.ixlavia.app.ui.dialog

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.ixlavia.app.data.bean.SearchCompanyBean
import com.ixlavia.app.ui.adapter.BindCompanyAdapter
import com.ixlavia.easyjourney.R
import com.ixlavia.im.view.CustomDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.AttachPopupView

class SelectCompanyPopup(context: Context) : AttachPopupView(context) {

    private lateinit var recyclerView: RecyclerView

    /**
     * The adapter is built lazily on first access, so setCompanyData can fill it even before
     * onCreate has attached it to the list.
     */
    private val mAdapter: BindCompanyAdapter by lazy {
        return@lazy BindCompanyAdapter()
    }

    override fun onCreate() {
        super.onCreate()
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        mAdapter.setOnItemClickListener { _, _, position ->
            LiveEventBus.get("bind_company", SearchCompanyBean::class.java).post(mAdapter.getItem(position))
            dismiss()
        }
        recyclerView.adapter = mAdapter
        // The divider decoration draws lines at the top and bottom with no side insets.
        recyclerView.addItemDecoration(CustomDecoration(recyclerView.context, insetLeft = 0, insetRight = 0, hasBottom = true, hasTop = true))
    }

    fun setCompanyData(data: List<SearchCompanyBean>) {
        mAdapter.setList(data)
    }

    /**
     * The popup is as wide as the screen minus 52dp.
     */
    override fun getPopupWidth(): Int {
        return ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(52f)
    }

    override fun getImplLayoutId(): Int {
        // The layout comes from com.ixlavia.app.R, while the view ids above come from
        // com.ixlavia.easyjourney.R.
        return com.ixlavia.app.R.layout.layout_select_company_popup
    }
}

/*
 * Shows a comment panel with a close icon and a list inside a loading layout. The close icon only
 * posts "close_comment_success" for a listener elsewhere to act on. initData fills the adapter
 * with four fixed EeBoardCommentBean entries and then switches the loading layout to its content
 * state, so no request is made.
 */
package com.ixlavia.app.ui.fragment

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.EeBoardCommentBean
import com.ixlavia.app.ui.adapter.EeBoardCommentAdapter
import com.ixlavia.base.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import ezy.ui.layout.LoadingLayout

class EeBoardCommentFragment : BaseFragment() {

    private val mAdapter: EeBoardCommentAdapter by lazy {
        EeBoardCommentAdapter()
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_eeboard_comment
    }

    override fun initView() {
        // Posts true on the event bus rather than closing anything directly.
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            LiveEventBus.get("close_comment_success", Boolean::class.java).post(true)
        }
        requireView().findViewById<ImageView>(R.id.ivSend).setOnClickListener {

        }
        requireView().findViewById<LoadingLayout>(R.id.loading).apply {
            setErrorText("服务器好像出了点问题，请稍后再试")
            setRetryText("加载失败，请点我重试")
            setRetryListener {

            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    /**
     * Builds the list in order and replaces the adapter contents with setList; showContent follows
     * so the list becomes visible instead of the loading view.
     */
    override fun initData() {
        val list = arrayListOf<EeBoardCommentBean>()
        list.add(EeBoardCommentBean("", "陈同学", "团队的成长是管理者最大的成功。", "04-03 09:34"))
        list.add(EeBoardCommentBean("", "钟同学", "好设计是诚实的。", "04-03 09:34"))
        list.add(EeBoardCommentBean("", "张同学", "说得很好，又涨知识了。", "04-03 09:34"))
        list.add(EeBoardCommentBean("", "李同学", "这课不错。", "04-03 09:34"))

        mAdapter.setList(list)

        requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
    }

}

/*
 * Shows a list of course notes in a RecyclerView behind a LoadingLayout. initView wires the close
 * icon, the loading texts and the list, and initData fills the adapter with five fixed
 * CourseNodesBean items and then shows the content. Tapping close posts true on
 * "close_note_success". EeBoardNotePopup observes that key, dismisses itself, and its dismissal
 * removes this fragment.
 */
package com.ixlavia.app.ui.fragment

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperButton
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CourseNodesBean
import com.ixlavia.app.ui.adapter.CourseNoteAdapter
import com.ixlavia.base.BaseFragment
import com.ixlavia.im.view.CustomDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import ezy.ui.layout.LoadingLayout

class EeBoardNoteFragment: BaseFragment() {


    override fun setLayoutResId(): Int = R.layout.fragment_eeboard_note

    /**
     * Created on first use, so initView and initData get the same adapter whichever of them
     * touches it first.
     */
    private val mAdapter: CourseNoteAdapter by lazy { CourseNoteAdapter() }

    override fun initView() {

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Only the event matters; the popup ignores the Boolean payload and dismisses on any
            // post.
            LiveEventBus.get("close_note_success", Boolean::class.java).post(true)
        }

        requireView().findViewById<SuperButton>(R.id.sbAdd).setOnClickListener {

        }

        val mLoadingLayout = requireView().findViewById<LoadingLayout>(R.id.loading)
        mLoadingLayout.setErrorText("服务器好像出了点问题，请稍后再试")
        mLoadingLayout.setRetryText("加载失败，请点我重试")
        mLoadingLayout.setRetryListener {
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
        }

        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            true
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(CustomDecoration(requireContext(), hasBottom = false, hasTop = false))

    }


    override fun initData() {

        // In each bean only the ninth and eleventh constructor arguments carry text; every other
        // field is an empty string.
        val bean = CourseNodesBean("","","","","","","","","测试一下笔记1","","测试笔记标题1","","","")
        val bean1 = CourseNodesBean("","","","","","","","","测试一下笔记2","","测试笔记标题2","","","")
        val bean2 = CourseNodesBean("","","","","","","","","测试一下笔记3","","测试笔记标题3","","","")
        val bean3 = CourseNodesBean("","","","","","","","","测试一下笔记4","","测试笔记标题4","","","")
        val bean4 = CourseNodesBean("","","","","","","","","测试一下笔记5","","测试笔记标题5","","","")



        val parent = mutableListOf<CourseNodesBean>()
        parent.add(bean)
        parent.add(bean1)
        parent.add(bean2)
        parent.add(bean3)
        parent.add(bean4)
        // setList replaces what the adapter held, so running initData again leaves five items, not
        // ten.
        mAdapter.setList(parent)

        // Switches the LoadingLayout to its content view so the filled list becomes visible.
        requireView().findViewById<LoadingLayout>(R.id.loading).showContent()




    }

}

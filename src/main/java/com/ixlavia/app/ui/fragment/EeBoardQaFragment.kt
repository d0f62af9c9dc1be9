/*
 * Shows a question-and-answer list behind a LoadingLayout, with "all" and "mine" tab labels.
 * initView wires the close icon, the loading texts, the adapter and the tab styling. initData
 * builds three fixed questions that each hold one answer, then fills the adapter and shows the
 * content. The close icon posts true on "qa_add_dismiss", which EeBoardQaPopup observes to dismiss
 * itself and remove this fragment.
 */
package com.ixlavia.app.ui.fragment

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperButton
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.QuestionAnswerBean
import com.ixlavia.app.data.bean.QuestionRecordBean
import com.ixlavia.app.ui.adapter.CourseQaAdapter
import com.ixlavia.base.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import ezy.ui.layout.LoadingLayout

class EeBoardQaFragment : BaseFragment() {
    /**
     * 问答适配器
     */
    private val mAdapter: CourseQaAdapter by lazy { CourseQaAdapter() }

    override fun setLayoutResId(): Int = R.layout.fragment_eeboard_qa

    override fun initView() {

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            LiveEventBus.get("qa_add_dismiss", Boolean::class.java).post(true)
        }
        val mLoadingLayout = requireView().findViewById<LoadingLayout>(R.id.loading)
        mLoadingLayout.setErrorText("服务器好像出了点问题，请稍后再试")
        mLoadingLayout.setRetryText("加载失败，请点我重试")
        mLoadingLayout.setRetryListener {   }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        requireView().findViewById<SuperButton>(R.id.sbAsk).setOnClickListener {

        }

        // The two tab handlers mirror each other. The tapped tab gets white text on
        // bg_radius_yellow and the other gets #FF9424 text on bg_radius_ff_3, so after any tap
        // exactly one tab is highlighted. Only the styling changes; the list contents stay the
        // same.
        requireView().findViewById<TextView>(R.id.sbAll).setOnClickListener {
            requireView().findViewById<TextView>(R.id.sbAll).setTextColor(Color.parseColor("#FFFFFF"))
            requireView().findViewById<TextView>(R.id.sbAll).setBackgroundResource(R.drawable.bg_radius_yellow)
            requireView().findViewById<TextView>(R.id.sbMine).setTextColor(Color.parseColor("#FF9424"))
            requireView().findViewById<TextView>(R.id.sbMine).setBackgroundResource(R.drawable.bg_radius_ff_3)
        }

        requireView().findViewById<TextView>(R.id.sbMine).setOnClickListener {
            requireView().findViewById<TextView>(R.id.sbAll).setTextColor(Color.parseColor("#FF9424"))
            requireView().findViewById<TextView>(R.id.sbAll).setBackgroundResource(R.drawable.bg_radius_ff_3)
            requireView().findViewById<TextView>(R.id.sbMine).setTextColor(Color.parseColor("#FFFFFF"))
            requireView().findViewById<TextView>(R.id.sbMine).setBackgroundResource(R.drawable.bg_radius_yellow)
        }


    }

    override fun initData() {


        // Each answer goes into its own one-item list, which becomes the last constructor argument
        // of a QuestionRecordBean.
        val bean = QuestionAnswerBean("不难学。","","","","","","","","","","","","")
        val parent1 = mutableListOf<QuestionAnswerBean>()
        parent1.add(bean)
        val bean1 = QuestionAnswerBean("套用模型省时省力，不用冥思苦想，但是，每一个需要设计的内容和体系应该是迥然不同的，所以每一个设计方案也都应该是不可复制的","","","","","","","","","","","","")
        val parent2 = mutableListOf<QuestionAnswerBean>()
        parent2.add(bean1)
        val bean2 = QuestionAnswerBean("套用模型省时省力，不用冥思苦想，但是，每一个需要设计的内容和体系应该是迥然不同的，所以每一个设计方案也都应该是不可复制的","","","","","","","","","","","","")
        val parent3 = mutableListOf<QuestionAnswerBean>()
        parent3.add(bean2)

        // All three records carry the same question text in the second argument; they differ only
        // in their answer lists.
        val bean3 = QuestionRecordBean("","消毒防疫广州培训专业消毒防疫广州培训专业难不难学？","","","","","","","","","","","",parent1)
        val bean4 = QuestionRecordBean("","消毒防疫广州培训专业消毒防疫广州培训专业难不难学？","","","","","","","","","","","",parent2)
        val bean5 = QuestionRecordBean("","消毒防疫广州培训专业消毒防疫广州培训专业难不难学？","","","","","","","","","","","",parent3)
        val parent = mutableListOf<QuestionRecordBean>()

        parent.add(bean3)
        parent.add(bean4)
        parent.add(bean5)

        // Both labels use the total record count, so with three records they read 全部(3) and 自己(3).
        requireView().findViewById<TextView>(R.id.sbAll).text = "全部(${parent.size})"
        requireView().findViewById<TextView>(R.id.sbMine).text = "自己(${parent.size})"

        mAdapter.setList(parent)
        // Marks the load-more module as finished, so the list shows its end state and asks for no
        // further page.
        mAdapter.loadMoreModule.loadMoreEnd()


        // The list is revealed only after the data and labels are set.
        requireView().findViewById<LoadingLayout>(R.id.loading).showContent()




    }
}

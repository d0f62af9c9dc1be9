/*
 * Shows the media messages of one private or group chat in three four-column grids, grouped by
 * age. initView reads the id and chat type that newInstance stored in the arguments, and runs the
 * user query for type 1 or the group query for type 2. It sorts each returned message into one of
 * three buckets, measured against the current time: under seven days, seven to twenty-nine days,
 * or thirty days and older. Each non-empty bucket fills its own adapter and shows its section, and
 * an empty result shows the loading view's empty state instead. initData does nothing.
 */
package com.ixlavia.im.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.TimeUtils
import com.ixlavia.base.BaseFragment
import com.ixlavia.base.getUserId
import com.ixlavia.im.R
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.ui.adapter.ChatSearchMediaAdapter
import kotlinx.android.synthetic.main.fragment_chat_search_media.*

class ChatSearchMediaFragment : BaseFragment() {
    // Filled from the "FriendId" argument in initView and passed as the first argument of
    // whichever repository query chatType selects.
    private var mFriendId: String? = null
    // 1 selects the user query and 2 the group query; it stays 0 when no arguments were set, and
    // then initView loads nothing.
    private var chatType: Int = 0

    // Adapters 1 to 3 back recyclerView1 to 3 and receive the week, month and older buckets
    // respectively; all three are created on first use in initView.
    private val mAdapter1: ChatSearchMediaAdapter by lazy {
        ChatSearchMediaAdapter()
    }
    private val mAdapter2: ChatSearchMediaAdapter by lazy {
        ChatSearchMediaAdapter()
    }
    private val mAdapter3: ChatSearchMediaAdapter by lazy {
        ChatSearchMediaAdapter()
    }

    companion object {
        /**
         * Stores the id and type under the keys initView reads; a fragment created without this
         * factory falls back to a null id and type 0.
         */
        fun newInstance(
            friendId: String?,
            chatType: Int
        ): ChatSearchMediaFragment {
            val fragment = ChatSearchMediaFragment()
            val data = Bundle()
            data.putString("FriendId", friendId)
            data.putInt("ChatType", chatType)
            fragment.arguments = data
            return fragment
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_chat_search_media
    }

    override fun initView() {
        if (arguments != null) {
            mFriendId = arguments!!.getString("FriendId")
            chatType = arguments!!.getInt("ChatType", 0)
        }

        // This text appears only when the whole query returns nothing; an empty bucket just hides
        // its own section.
        loading.setEmptyText("暂无图片或视频")

        // Item clicks are currently ignored
        mAdapter1.setOnItemClickListener { _, _, _ ->
        }

        mAdapter2.setOnItemClickListener { _, _, _ ->
        }

        mAdapter3.setOnItemClickListener { _, _, _ ->
        }

        recyclerView1.apply {
            layoutManager = GridLayoutManager(requireContext(), 4).apply {
                orientation = GridLayoutManager.VERTICAL
            }
            adapter = mAdapter1
        }
        recyclerView2.apply {
            layoutManager = GridLayoutManager(requireContext(), 4).apply {
                orientation = GridLayoutManager.VERTICAL
            }
            adapter = mAdapter2
        }
        recyclerView3.apply {
            layoutManager = GridLayoutManager(requireContext(), 4).apply {
                orientation = GridLayoutManager.VERTICAL
            }
            adapter = mAdapter3
        }

        // Any chatType other than 1 or 2 runs no query and sets no loading state.
        if (chatType == 1) {
            val queryUserMessageSearchMedium =
                ChatMessageRepository.queryUserMessageSearchMedium(
                    mFriendId,
                    getUserId()
                )

            val listWeek = arrayListOf<ChatMessage>()
            val listMonth = arrayListOf<ChatMessage>()
            val listAll = arrayListOf<ChatMessage>()

            queryUserMessageSearchMedium.forEach {
                // Whole days between the message and now, truncated: a message 6 days 23 hours old
                // gives 6 and goes to the week list, and one 10 days old gives 864,000,000 /
                // 86,400,000 = 10 and goes to the month list.
                val time = differentDaysByMillisecond(it.timestamp, TimeUtils.getNowMills())
                when {
                    // A timestamp later than now gives a negative count, which also lands in this
                    // branch.
                    time < 7 -> {
                        listWeek.add(it)
                    }
                    time < 30 -> {
                        listMonth.add(it)
                    }
                    else -> {
                        // listAll only receives messages 30 or more days old, because younger ones
                        // were taken by the branches above.
                        listAll.add(it)
                    }
                }
            }

            // Checked after sorting; with an empty result the three section visibilities are left
            // as the layout set them.
            if (queryUserMessageSearchMedium.isNullOrEmpty()) {
                loading.showEmpty()
            } else {
                loading.showContent()
                // Each section is toggled on its own, so a chat with only old media shows just the
                // third grid.
                if (listWeek.isNullOrEmpty()) {
                    ll1.visibility = View.GONE
                } else {
                    ll1.visibility = View.VISIBLE
                    mAdapter1.setList(listWeek)
                }
                if (listMonth.isNullOrEmpty()) {
                    ll2.visibility = View.GONE
                } else {
                    ll2.visibility = View.VISIBLE
                    mAdapter2.setList(listMonth)
                }
                if (listAll.isNullOrEmpty()) {
                    ll3.visibility = View.GONE
                } else {
                    ll3.visibility = View.VISIBLE
                    mAdapter3.setList(listAll)
                }
            }
        } else if (chatType == 2) {
            // Same bucketing and display as the type 1 branch, using the group query instead.
            val queryGroupMessageSearchMedium =
                ChatMessageRepository.queryGroupMessageSearchMedium(
                    mFriendId,
                    getUserId()
                )

            val listWeek = arrayListOf<ChatMessage>()
            val listMonth = arrayListOf<ChatMessage>()
            val listAll = arrayListOf<ChatMessage>()

            queryGroupMessageSearchMedium.forEach {
                val time = differentDaysByMillisecond(it.timestamp, TimeUtils.getNowMills())
                when {
                    time < 7 -> {
                        listWeek.add(it)
                    }
                    time < 30 -> {
                        listMonth.add(it)
                    }
                    else -> {
                        listAll.add(it)
                    }
                }
            }

            if (queryGroupMessageSearchMedium.isNullOrEmpty()) {
                loading.showEmpty()
            } else {
                loading.showContent()
                if (listWeek.isNullOrEmpty()) {
                    ll1.visibility = View.GONE
                } else {
                    ll1.visibility = View.VISIBLE
                    mAdapter1.setList(listWeek)
                }
                if (listMonth.isNullOrEmpty()) {
                    ll2.visibility = View.GONE
                } else {
                    ll2.visibility = View.VISIBLE
                    mAdapter2.setList(listMonth)
                }
                if (listAll.isNullOrEmpty()) {
                    ll3.visibility = View.GONE
                } else {
                    ll3.visibility = View.VISIBLE
                    mAdapter3.setList(listAll)
                }
            }
        }
    }

    private fun differentDaysByMillisecond(time1: Long, time2: Long): Int {
        // The divisor 86,400,000 fits in Int and is widened to Long, so the division runs on Long
        // and truncates toward zero before narrowing to Int.
        return ((time2 - time1) / (1000 * 3600 * 24)).toInt()
    }

    // All loading happens in initView.
    override fun initData() {
    }
}

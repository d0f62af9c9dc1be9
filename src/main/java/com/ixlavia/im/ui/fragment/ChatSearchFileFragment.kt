/*
 * Searches one chat's history for file messages when the user submits the search field, and lists
 * the matches. Arguments from newInstance give the chat id and a type: 1 for one-to-one, 2 for
 * group. initView reads them and starts in the empty state. It then wires the editor listener,
 * which runs the matching repository query and switches between the empty and content states.
 */
package com.ixlavia.im.ui.fragment

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.ixlavia.base.BaseFragment
import com.ixlavia.base.getUserId
import com.ixlavia.im.R
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.ui.adapter.ChatSearchFileAdapter

import kotlinx.android.synthetic.main.fragment_chat_search_file.*

class ChatSearchFileFragment(
) : BaseFragment() {

    private val mAdapter: ChatSearchFileAdapter by lazy { ChatSearchFileAdapter() }
    private var mFriendId: String? = null
    // 1 selects the one-to-one query and 2 the group query. 0, the default when the argument is
    // missing, matches neither branch, and neither does any other value.
    private var chatType = 0

    override fun setLayoutResId(): Int {
        return R.layout.fragment_chat_search_file
    }

    override fun initView() {
        arguments?.apply {
            mFriendId = getString("FriendId")
            chatType = getInt("ChatType", 0)
        }
        loading.setEmptyText("搜索查找聊天记录")
        loading.showEmpty()

        recyclerView.adapter = mAdapter


        // Every editor action hides the keyboard and is consumed by returning true. Only the
        // search action runs a query.
        etSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank input shows the empty state without querying. The adapter keeps the last
                // list it was given.
                if (etSearch.textEx.isNullOrEmpty()) {
                    loading.showEmpty()
                } else {
                    if (chatType == 1) {
                        // The repository hands back rows directly, so the query runs on the same
                        // thread as this listener.
                        val data = ChatMessageRepository.queryUserMessageSearchFile(mFriendId,getUserId(),etSearch.textEx)
                        // A query with no rows shows the empty state, as the message tab does.
                        if (!data.isNullOrEmpty()) {
                            loading.showContent()
                            mAdapter.setList(data)
                        } else {
                            loading.showEmpty()
                        }
                    } else if (chatType == 2) {
                        val data = ChatMessageRepository.queryGroupMessageSearchFile(mFriendId,getUserId(),etSearch.textEx)
                        if (!data.isNullOrEmpty()){
                            loading.showContent()
                            mAdapter.setList(data)
                        } else {
                            loading.showEmpty()
                        }
                    }
                }
                KeyboardUtils.hideSoftInput(requireActivity())
                return@OnEditorActionListener true
            }
            KeyboardUtils.hideSoftInput(requireActivity())
            true
        })
    }

    override fun initData() {

    }

    companion object {
        /**
         * These keys must match the ones initView reads. A missing ChatType reads back as 0, so no
         * search runs.
         */
        fun newInstance(friendId: String?, chatType: Int) =
            ChatSearchFileFragment()
                .apply {
                    arguments = Bundle().apply {
                        putString("FriendId", friendId)
                        putInt("ChatType", chatType)
                    }
                }
    }
}

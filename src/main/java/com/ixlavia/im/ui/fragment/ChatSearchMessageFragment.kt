/*
 * Searches the messages of one private or group chat for the typed text. initView reads the id and
 * chat type from the arguments set by newInstance and starts on the empty view as a prompt. On the
 * keyboard's search action it runs the user search for type 1 or the group search for type 2 with
 * the field's text, then shows the matches in the single list or the empty view. The keyboard is
 * hidden after every editor action.
 */
package com.ixlavia.im.ui.fragment

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import com.blankj.utilcode.util.KeyboardUtils
import com.ixlavia.base.BaseFragment
import com.ixlavia.base.getUserId
import com.ixlavia.im.R
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.ui.adapter.ChatSearchMessageAdapter
import kotlinx.android.synthetic.main.fragment_chat_search_message.*

class ChatSearchMessageFragment : BaseFragment() {
    // Filled from the "FriendId" argument and passed as the first argument of whichever search
    // chatType selects.
    private var mFriendId: String? = null
    // 1 selects the user search and 2 the group search; any other value, including the default 0,
    // makes a search action only hide the keyboard.
    private var chatType: Int = 0

    private val mAdapter: ChatSearchMessageAdapter by lazy {
        ChatSearchMessageAdapter()
    }

    companion object {
        /**
         * Stores the id and type under the keys initView reads.
         */
        fun newInstance(
            friendId: String?,
            chatType: Int
        ): ChatSearchMessageFragment {
            val fragment = ChatSearchMessageFragment()
            val data = Bundle()
            data.putString("FriendId", friendId)
            data.putInt("ChatType", chatType)
            fragment.arguments = data
            return fragment
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_chat_search_message
    }

    override fun initView() {
        if (arguments != null) {
            mFriendId = arguments!!.getString("FriendId")
            chatType = arguments!!.getInt("ChatType", 0)
        }

        loading.setEmptyText("搜索查找聊天记录")
        // Before any search has run, the empty view serves as the prompt to search.
        loading.showEmpty()

        recyclerView.apply {
            adapter = mAdapter
        }

        // The listener returns true for every action, search or not, so the event is always
        // reported as handled.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A blank query shows the prompt again and returns early; results from an earlier
                // search stay in the adapter behind the empty view.
                if (etSearch.textEx.isNullOrEmpty()) {
                    loading.showEmpty()
                    KeyboardUtils.hideSoftInput(requireActivity())
                    return@setOnEditorActionListener true
                }

                // No branch matches types other than 1 and 2, so nothing in the list or loading
                // view changes for them.
                when (chatType) {
                    1 -> {
                        val queryUserMessageSearchAll =
                            ChatMessageRepository.queryUserMessageSearchAll(
                                mFriendId,
                                getUserId(),
                                etSearch.textEx
                            )
                        // On no match the empty state replaces the results of a previous search.
                        if (queryUserMessageSearchAll.isNullOrEmpty()) {
                            loading.showEmpty()
                        } else {
                            loading.showContent()
                            mAdapter.setList(queryUserMessageSearchAll)
                        }
                    }
                    2 -> {
                        val queryGroupMessageSearchAll =
                            ChatMessageRepository.queryGroupMessageSearchAll(
                                mFriendId,
                                getUserId(),
                                etSearch.textEx
                            )
                        if (queryGroupMessageSearchAll.isNullOrEmpty()) {
                            loading.showEmpty()
                        } else {
                            loading.showContent()
                            mAdapter.setList(queryGroupMessageSearchAll)
                        }
                    }
                }
            }
            // Reached after a search and also for non-search actions, so the keyboard closes
            // either way.
            KeyboardUtils.hideSoftInput(requireActivity())
            true
        }
    }

    // Empty; all setup and searching happen in initView and the editor listener.
    override fun initData() {
    }
}

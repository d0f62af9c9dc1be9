/*
 * Shows a chat list screen whose content is a ChatTodoFragment placed in the chat_content
 * container. The view model comes from Koin through getViewModel, while startObserve, initData and
 * onResume add no work of their own.
 */
package com.ixlavia.app.ui

import android.os.Bundle

import com.blankj.utilcode.util.FragmentUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.ChatListViewModel
import com.ixlavia.app.ui.fragment.ChatTodoFragment
import com.ixlavia.base.BaseVMActivity

import org.koin.androidx.viewmodel.ext.android.getViewModel

class ChatListActivity:BaseVMActivity<ChatListViewModel>() {


    override fun setLayoutId(): Int {
        return R.layout.activity_chat_list
    }

    override fun initVM(): ChatListViewModel {
        return getViewModel()
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Adds the fragment on first creation only; after recreation the fragment manager
        // restores the existing one in the container.
        if (savedInstanceState == null) {
            FragmentUtils.add(supportFragmentManager,ChatTodoFragment(),R.id.chat_content)
        }
    }

    override fun startObserve() {
        mViewModel.apply {

        }
    }

    override fun onResume() {
        super.onResume()

    }
}

/*
 * Add-friend screen that binds its view model and layout while leaving its observe, view and data
 * hooks empty.
 */
package com.ixlavia.app.ui.fragment

import com.ixlavia.app.R
import com.ixlavia.app.data.vm.AddFriendSubViewModel
import com.ixlavia.base.BaseVMFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 添加好友
 */
class AddFriendFragment : BaseVMFragment<AddFriendSubViewModel>() {

    override fun initVM(): AddFriendSubViewModel =
        getViewModel()

    override fun setLayoutResId(): Int = R.layout.fragment_add_friend

    override fun startObserve() {
    }

    override fun initView() {
    }

    override fun initData() {
    }

}

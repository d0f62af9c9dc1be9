/*
 * Hosts the friend search layout with a Koin-provided FriendSearchViewModel. Every BaseVMActivity
 * hook here is empty, so the class adds nothing beyond the layout and the view model.
 */
package com.ixlavia.app.ui

import android.os.Bundle

import com.ixlavia.app.R
import com.ixlavia.app.data.vm.FriendSearchViewModel
import com.ixlavia.base.BaseVMActivity

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FriendSearchActivity : BaseVMActivity<FriendSearchViewModel>() {

    override fun initVM() = getViewModel<FriendSearchViewModel>()

    override fun setLayoutId(): Int {
        return R.layout.activity_friend_search
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun startObserve() {
    }

}

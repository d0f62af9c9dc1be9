/*
 * Lists a group's members, leaving out the current account, lets the user tick some, and removes
 * them from the group. initData asks the view model for the members, and startObserve feeds the
 * result into the adapter and the loading layout and handles the delete result. The confirm button
 * joins the ticked accounts and calls deleteGroupMember. Both cancel and a successful removal post
 * "handler_remove_dismiss", which RemoveGroupMemberPopup listens for to close itself.
 */
package com.ixlavia.im.ui.fragment

import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixlavia.base.BaseVMFragment
import com.ixlavia.im.R
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.data.bean.GroupMemberBean
import com.ixlavia.im.data.vm.RemoveGroupMemberViewModel
import com.ixlavia.im.ui.adapter.RemoveGroupMemberAdapter
import com.ixlavia.im.view.CustomDecoration
import com.jeremyliao.liveeventbus.LiveEventBus

import ezy.ui.layout.LoadingLayout

import org.koin.androidx.viewmodel.ext.android.getViewModel

class RemoveGroupMemberFragment : BaseVMFragment<RemoveGroupMemberViewModel>() {

    companion object {
        /**
         * This is the only place the group id is put into the arguments; a fragment built any
         * other way makes requireArguments throw the first time groupId is read.
         */
        fun newInstance(mGroupId: Long): RemoveGroupMemberFragment {
            return RemoveGroupMemberFragment().apply {
                arguments = Bundle().apply { putLong("GroupId", mGroupId) }
            }
        }
    }

    private val groupId by lazy { requireArguments().getLong("GroupId") }
    private val mAdapter by lazy {
        RemoveGroupMemberAdapter()
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_remove_group_member
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            LiveEventBus.get("handler_remove_dismiss", Boolean::class.java).post(true)
        }

        requireView().findViewById<TextView>(R.id.tvSure).setOnClickListener {
            onSureClick()
        }

        val loadingLayout: LoadingLayout = requireView().findViewById(R.id.loading)
        loadingLayout.setErrorText("服务器好像出了点问题，请稍后再试")
        loadingLayout.setRetryText("加载失败，请点我重试")
        // Retry switches back to the loading state and repeats the member request; the result
        // comes back through the observer in startObserve.
        loadingLayout.setRetryListener { loadingLayout.showLoading(); initData() }

        // Toggling a row refreshes the subtitle with the number of entries in the adapter's
        // checked list.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.setChecked(position)
            requireView().findViewById<TextView>(R.id.tvSubTitle).text =
                "已选${mAdapter.checked.size}人"
        }

        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(
            CustomDecoration(requireContext(), hasBottom = true, hasTop = true)
        )
    }

    private fun onSureClick() {
        if (mAdapter.checked.isEmpty()) {
            showToast("请先选择要成员")
            return
        }
        val it = mAdapter.checked
        // Comma-separated accounts of the selected members
        val account = StringBuilder()
        // Adds a comma after every account except the last, so accounts 11, 12 and 13 give
        // "11,12,13" and a single account gives no comma.
        for (a in it.indices) {
            if (a != it.size - 1) account.append(it[a].account + ",") else account.append(it[a].account.toString())
        }
        mViewModel.deleteGroupMember(groupId, account.toString())
    }

    override fun initData() {
        mViewModel.getGroupMember(groupId)
    }

    override fun initVM(): RemoveGroupMemberViewModel {
        return getViewModel()
    }

    override fun startObserve() {
        mViewModel.getMMemberStatus().observe(this) {
            if (it.showSuccess != null) {
                val list = it.showSuccess
                // The empty check runs on the list before the current account is filtered out, so
                // a list that holds only that account shows content with no rows.
                if (list.isEmpty()) {
                    requireView().findViewById<LoadingLayout>(R.id.loading).showEmpty()
                } else {
                    requireView().findViewById<LoadingLayout>(R.id.loading).showContent()
                    val result = arrayListOf<GroupMemberBean>()
                    for (a in list) {
                        if (a.account != ChatGlobal.currentAccount) result.add(a)
                    }
                    mAdapter.setList(result)
                }
            }
            if (it.showError != null) {
                requireView().findViewById<LoadingLayout>(R.id.loading).showError()
            }
            // Error codes 40001 and 40008 are turned into the app-wide "login_timeout" and
            // "handler_999" events; the delete observer does the same.
            if (it.errorCode == 40001) LiveEventBus.get("login_timeout", Boolean::class.java)
                .post(true)
            if (it.errorCode == 40008) LiveEventBus.get(
                "handler_999",
                Boolean::class.java
            ).post(true)
        }
        mViewModel.getMDeleteStatus().observe(this) {
            // Any emission without showLoading closes the progress dialog, so the later dismiss
            // calls only repeat it.
            if (it.showLoading) {
                showProgressDialog("正在移出")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                dismissProgressDialog()
                showToast("移出成功")
                // The success event is posted before the dismiss event that closes the popup.
                LiveEventBus.get("handler_remove_success", Boolean::class.java).post(true)
                LiveEventBus.get("handler_remove_dismiss", Boolean::class.java).post(true)
            }
            if (it.showError != null) {
                dismissProgressDialog()
                showToast(it.showError!!)
            }
            if (it.errorCode == 40001) LiveEventBus.get("login_timeout", Boolean::class.java)
                .post(true)
            if (it.errorCode == 40008) LiveEventBus.get(
                "handler_999",
                Boolean::class.java
            ).post(true)
        }
    }
}

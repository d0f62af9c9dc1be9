/*
 * Renames a group from a popup and reports the outcome over LiveEventBus. newInstance stores the
 * id and current name as arguments, which the lazy properties read back. initView fills the edit
 * box and checks the input, and startObserve reacts to the view model's mReNameStatus stream. The
 * name that passed the checks is kept in newName between the click and the success state, because
 * the status object carries no name. On success the stored group record is renamed, the new name
 * is broadcast and the popup is asked to close; failures only show a toast or post a session
 * event.
 */
package com.ixlavia.im.ui.fragment

import com.ixlavia.im.data.db.ChatGroupRepository
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.im.R
import com.ixlavia.im.data.vm.ReGroupNameViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.xw.repo.XEditText
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Renames a group inside ReGroupNamePopup: the name is checked as in GroupNameFragment, sent with
 * ReGroupNameViewModel, and on success posted on "re_group_name" before the popup is closed
 * through "handler_group_dismiss".
 */
class ReGroupNameFragment : BaseVMFragment<ReGroupNameViewModel>() {

    /**
     * Read lazily on first use; requireArguments throws if the fragment was created without the
     * bundle that newInstance builds, so create it only through that factory.
     */
    private val groupId by lazy { requireArguments().getString("GroupId") }
    private val groupName by lazy { requireArguments().getString("GroupName") }

    /** The name last sent, posted to the settings screen once the server accepts it. */
    private var newName: String? = null

    companion object {
        /**
         * Either value may be null; a null id is handed to the view model as is, and later skips
         * the local rename.
         */
        fun newInstance(groupId: String?, groupName: String?): ReGroupNameFragment {
            return ReGroupNameFragment().apply {
                arguments = Bundle().apply {
                    putString("GroupId", groupId)
                    putString("GroupName", groupName)
                }
            }
        }
    }

    override fun setLayoutResId(): Int = R.layout.fragment_re_group_name

    override fun initView() {
        val etGroupName = requireView().findViewById<XEditText>(R.id.etGroupName)
        etGroupName.setText(groupName)
        // Cancel only posts the dismiss event; closing is left to whoever listens on
        // handler_group_dismiss.
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            LiveEventBus.get("handler_group_dismiss", Boolean::class.java).post(true)
        }
        requireView().findViewById<TextView>(R.id.tvSure).setOnClickListener {
            val name = etGroupName.getTextEx()
            // Only the length is checked: "" is rejected, a 16-character name passes and a
            // 17-character one is rejected. A rejected name sends no request.
            if (name.isEmpty()) {
                showToast("请输入群名称")
                return@setOnClickListener
            }
            if (name.length > 16) {
                showToast("群名称必须小于16个字")
                return@setOnClickListener
            }
            // The keyboard is hidden and the name is remembered before the request, so the
            // observer can post newName when the success state arrives.
            KeyboardUtils.hideSoftInput(requireActivity())
            newName = name
            mViewModel.reGroupName(groupId, name)
        }
    }

    override fun initData() {
    }

    override fun initVM(): ReGroupNameViewModel = getViewModel()

    override fun startObserve() {
        // Observed with the fragment as lifecycle owner, so updates are delivered only while the
        // fragment is at least started.
        mViewModel.mReNameStatus.observe(this) {
            // The dialog follows showLoading on every emission, so any state that clears
            // showLoading also closes the dialog.
            if (it.showLoading) {
                showProgressDialog("正在修改")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                showToast("修改成功")
                // An id of "123" becomes 123L and the stored record is renamed. A null or
                // non-numeric id skips this step, but the name is still broadcast and the popup
                // still closed.
                groupId?.toLongOrNull()?.let { id -> ChatGroupRepository.rename(id, newName) }
                LiveEventBus.get("re_group_name", String::class.java).post(newName)
                LiveEventBus.get("handler_group_dismiss", Boolean::class.java).post(true)
            }
            it.showError?.let { error ->
                showToast(error)
            }
            // The error codes are checked separately from showError, so one state can both show a
            // toast and post login_timeout or handler_999.
            if (it.errorCode == 40001) {
                LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }
}

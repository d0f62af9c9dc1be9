/*
 * Lists the members of one group inside a loading container and lets the user open a chat with any
 * of them or add new ones. A caller starts it through the companion startActivity, which stores
 * the group id and host type as extras; both are read lazily on first use. initData asks the view
 * model for that group's members. startObserve turns each status the view model emits into an
 * empty, content or error state and fills the adapter.
 */
package com.ixlavia.im.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.im.R
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.data.vm.GroupMemberViewModel
import com.ixlavia.im.ui.adapter.GroupMemberAdapter
import com.ixlavia.im.ui.fragment.AddGroupMemberPopup
import com.ixlavia.im.view.CustomDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_group_member.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class GroupMemberActivity : BaseVMActivity<GroupMemberViewModel>() {

    /**
     * Bundle.getLong gives 0 when the key is absent, so this is null only when the intent carries
     * no extras at all.
     */
    private val groupId: Long? by lazy { intent?.extras?.getLong("GroupId") }
    private val hostType: String? by lazy { intent?.extras?.getString("HostType") }
    private val mAdapter by lazy { GroupMemberAdapter() }

    override fun startObserve() {
        // Each emission is handled piece by piece. A non-null success list or a non-null error
        // switches the loading view, and the error codes are checked and re-broadcast over
        // LiveEventBus whether or not either is set.
        mViewModel.mMemberStatus.observe(this) {
            it.showSuccess?.let {
                if (it.isEmpty()) {
                    // An empty member list shows the empty state and leaves the adapter's previous
                    // contents untouched.
                    loading.showEmpty()
                } else {
                    loading.showContent()
                    mAdapter.setList(it)
                }
            }
            it.showError?.let {
                loading.showError()
            }

            if (it.errorCode == 40001) {
                LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }

        }
    }

    override fun initVM(): GroupMemberViewModel = getViewModel()

    override fun setLayoutId(): Int {
        return R.layout.activity_group_member
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { view, action, _ ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> finish()
                // The right-hand title text opens the add-member popup for this group, which back
                // press, outside taps and dragging cannot close. It relies on groupId being set.
                CommonTitleBar.ACTION_RIGHT_TEXT -> {
                    XPopup.Builder(this)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .moveUpToKeyboard(false)
                        .enableDrag(false)
                        .isDestroyOnDismiss(true)
                        .isViewMode(true)
                        .asCustom(AddGroupMemberPopup(this, groupId!!, hostType))
                        .show()
                }

            }
        }
        loading.apply {
            setErrorText("服务器好像出了点问题，请稍后再试")
            setRetryText("加载失败，请点我重试")
            // Retry puts the container back into its loading state and re-runs the same member
            // query through initData.
            setRetryListener {
                showLoading()
                initData()
            }
        }
        // A member whose account equals the signed-in account gets a toast instead of a chat with
        // itself. Any other member opens ChatActivity with that member's account and name.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (mAdapter.getItem(position).account == ChatGlobal.currentAccount) {
                showToast("不能和自己聊天")
            } else {
                ChatActivity.startActivity(
                    this,
                    mAdapter.getItem(position).account,
                    mAdapter.getItem(position).name
                )
            }
        }
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(CustomDecoration(this, hasBottom = true, hasTop = true))
    }

    override fun initData() {
        mViewModel.getGroupMember(groupId)
    }

    companion object {
        fun startActivity(context: Context, groupId: Long, hostType: String?) {
            var intent: Intent = Intent(context, GroupMemberActivity::class.java)
            var bundle: Bundle = Bundle()
            bundle.putLong("GroupId", groupId)
            bundle.putString("HostType", hostType)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}

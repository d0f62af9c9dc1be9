/*
 * Shows the settings screen for one group chat: a horizontal member strip, the member count, the
 * group name, and actions to rename, add or remove members, leave or dissolve the group, and
 * search its history. The group id and name come from intent extras written by startActivity.
 * initData asks the view model for members, and the member observer fills the adapter and sets
 * hostType, which then shows or hides the dissolve and remove controls and is passed to the member
 * screen and the add popup. Leave and dissolve results arrive through their own LiveData; on
 * success the activity posts "refresh_group" and closes GroupChatActivity and itself.
 */
package com.ixlavia.im.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.im.R
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.data.vm.GroupChatSettingViewModel
import com.ixlavia.im.ui.adapter.GroupChatSettingAdapter
import com.ixlavia.im.ui.fragment.AddGroupMemberPopup
import com.ixlavia.im.ui.fragment.ReGroupNamePopup
import com.ixlavia.im.ui.fragment.RemoveGroupMemberPopup
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.wuhenzhizao.titlebar.widget.CommonTitleBar.OnTitleBarListener

import org.koin.androidx.viewmodel.ext.android.getViewModel

class GroupChatSettingActivity : BaseVMActivity<GroupChatSettingViewModel>() {
    companion object {
        /**
         * The bundle keys "GroupId" and "GroupName" must match the keys read by the lazy
         * properties below, or the screen gets no id and no name.
         */
        fun startActivity(context: Context, groupId: Long, groupName: String?) {
            val intent = Intent(context, GroupChatSettingActivity::class.java)
            val bundle = Bundle()
            bundle.putLong("GroupId", groupId)
            bundle.putString("GroupName", groupName)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    /**
     * This is a nullable Long that is null only when the intent has no extras; the `groupId!!`
     * calls in the click handlers then throw, while `groupId.toString()` yields the text "null".
     */
    private val groupId by lazy { intent.extras?.getLong("GroupId") }
    private val groupName by lazy { intent.extras?.getString("GroupName") }
    /**
     * Only the member observer sets this, so it stays null until the first member list arrives;
     * clicks before then pass null onward.
     */
    private var hostType: String? = null

    override fun initVM() = getViewModel<GroupChatSettingViewModel>()

    override fun startObserve() {
        mViewModel.mMemberStatus.observe(this@GroupChatSettingActivity, Observer {
            // When showSuccess is null the list, count and visibility stay as they were, and only
            // the error codes below are checked.
            val data = it.showSuccess
            data?.let {
                mAdapter.setList(data)
                findViewById<TextView>(R.id.tvGroupNum).text = data.size.toString()
                // Every member with host "1" is checked, and the last such member decides the
                // result. Example: with A (host "1") and B (host "0") and the current account B,
                // hostType becomes "0" and both controls are hidden. If no member has host "1",
                // hostType and visibility keep their previous values.
                data.forEach { model ->
                    if (model.host == "1") {
                        if (model.account == ChatGlobal.currentAccount) {
                            hostType = "1"
                            findViewById<TextView>(R.id.tvDismissGroup).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.ivMinus).visibility = View.VISIBLE
                        } else {
                            hostType = "0"
                            findViewById<TextView>(R.id.tvDismissGroup).visibility = View.GONE
                            findViewById<ImageView>(R.id.ivMinus).visibility = View.GONE
                        }
                    }
                }
            }

            // The same two error-code checks appear in all three observers and only post a Boolean
            // on the bus for other listeners.
            if (it.errorCode == 40001) {
                LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })

        mViewModel.mDeleteGroupStatus.observe(this@GroupChatSettingActivity, Observer {
            // Any emission without showLoading dismisses the dialog before showEnd and showError
            // are looked at.
            if (it.showLoading) {
                showProgressDialog("正在解散")
            } else {
                dismissProgressDialog()
            }

            if (it.showEnd) {
                dismissProgressDialog()
                showToast("解散成功")
                LiveEventBus.get("refresh_group", Boolean::class.java).post(true)
                // The group chat screen is closed as well, so going back does not land on a
                // dissolved group.
                ActivityUtils.finishActivity(GroupChatActivity::class.java)
                finish()
            }

            val error = it.showError
            if (error != null) {
                dismissProgressDialog()
                showToast(error)
            }

            if (it.errorCode == 40001) {
                LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })

        // This observer follows the same steps as the dissolve observer, with its own progress and
        // toast texts.
        mViewModel.mOutStatus.observe(this@GroupChatSettingActivity, Observer {
            if (it.showLoading) {
                showProgressDialog("正在退出")
            } else {
                dismissProgressDialog()
            }

            if (it.showEnd) {
                dismissProgressDialog()
                showToast("退出成功")
                LiveEventBus.get("refresh_group", Boolean::class.java).post(true)
                ActivityUtils.finishActivity(GroupChatActivity::class.java)
                finish()
            }

            val error = it.showError
            if (error != null) {
                dismissProgressDialog()
                showToast(error)
            }
            if (it.errorCode == 40001) {
                LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
    }

    override fun setLayoutId() = R.layout.activity_group_chat_setting

    override fun initView(savedInstanceState: Bundle?) {
        //标题栏返回
        findViewById<CommonTitleBar>(R.id.titleBar).setListener(
            OnTitleBarListener { v, action, extra ->
                when (action) {
                    CommonTitleBar.ACTION_LEFT_BUTTON -> finish()
                }
            }
        )

        findViewById<TextView>(R.id.tvGroupName).text = groupName

        // A horizontal layout makes the members show as a single scrolling row.
        val linearLayoutManager = LinearLayoutManager(this@GroupChatSettingActivity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = linearLayoutManager
            adapter = mAdapter
        }
        findViewById<RelativeLayout>(R.id.rlGroupMember).setOnClickListener {
            // hostType is passed as it is at click time, which may still be null.
            GroupMemberActivity.startActivity(this, groupId!!, hostType)
        }
        findViewById<RelativeLayout>(R.id.rlGroupName).setOnClickListener {
            // All three popups use the same builder settings: they cannot be closed by back or by
            // an outside touch, and each is destroyed once dismissed.
            XPopup.Builder(this@GroupChatSettingActivity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(
                    ReGroupNamePopup(
                        this@GroupChatSettingActivity,
                        groupId.toString(),
                        groupName
                    )
                )
                .show()
        }
        findViewById<ImageView>(R.id.ivAdd).setOnClickListener {
            XPopup.Builder(this@GroupChatSettingActivity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(
                    AddGroupMemberPopup(
                        this@GroupChatSettingActivity,
                        groupId!!,
                        hostType
                    )
                )
                .show()
        }

        findViewById<ImageView>(R.id.ivMinus).setOnClickListener {
            XPopup.Builder(this@GroupChatSettingActivity)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(
                    RemoveGroupMemberPopup(
                        this@GroupChatSettingActivity,
                        groupId!!
                    )
                )
                .show()
        }

        findViewById<TextView>(R.id.tvOutGroup).setOnClickListener {
            // Both leave and dissolve pass the nullable groupId, and their results come back
            // through mOutStatus and mDeleteGroupStatus above.
            mViewModel.outGroup(groupId)
        }

        findViewById<TextView>(R.id.tvDismissGroup).setOnClickListener {
            mViewModel.deleteGroup(groupId)
        }

        // 2: group chat
        findViewById<LinearLayout>(R.id.llMessage).setOnClickListener {
            // The first argument is the row's index, 0 to 3, and the last argument 2 marks a group
            // chat, as the comment above states.
            ChatSearchActivity.startActivity(
                this,
                0,
                groupId.toString(),
                2
            )
        }
        findViewById<LinearLayout>(R.id.llFile).setOnClickListener {
            ChatSearchActivity.startActivity(
                this,
                1,
                groupId.toString(),
                2
            )
        }
        findViewById<LinearLayout>(R.id.llMedia).setOnClickListener {
            ChatSearchActivity.startActivity(
                this,
                2,
                groupId.toString(),
                2
            )
        }
        findViewById<LinearLayout>(R.id.llLink).setOnClickListener {
            ChatSearchActivity.startActivity(
                this,
                3,
                groupId.toString(),
                2
            )
        }
        // Add and remove success events run initData again, which fetches the members again and
        // re-runs the member observer, updating the list, the count and hostType.
        LiveEventBus
            .get("handler_remove_success", Boolean::class.java)
            .observe(this, {
                initData()
            })
        LiveEventBus
            .get("handler_add_success", Boolean::class.java)
            .observe(this, {
                initData()
            })
        // Only the title view changes here, and the groupName property keeps its intent value.
        LiveEventBus
            .get("re_group_name", String::class.java)
            .observe(this, {
                findViewById<TextView>(R.id.tvGroupName).text = it
            })
    }

    override fun initData() {
        // This fetch is also what refreshes the screen after members are added or removed.
        mViewModel.getGroupMember(groupId)
    }

    /**
     * The adapter is created lazily on first use, and initView and the member observer share that
     * one instance.
     */
    private val mAdapter by lazy { GroupChatSettingAdapter() }
}

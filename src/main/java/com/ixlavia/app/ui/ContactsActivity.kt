/*
 * Shows the employees of the organizations whose ids come in the launching intent, titled with the
 * organization name. initData asks ContactsViewModel for them, and startObserve turns each
 * mEmployeeStatus emission into the empty, content or error state of the loading view while
 * filling the shared mAdapter. Tapping a row opens ChatActivity for that employee. The loading
 * view's retry button reruns initData, so first load and retries take the same path.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.ContactsViewModel
import com.ixlavia.app.ui.adapter.ContactsAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.userId
import com.ixlavia.im.ui.ChatActivity
import com.ixlavia.im.view.CustomDecoration
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_contacts.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ContactsActivity : BaseVMActivity<ContactsViewModel>() {

    /**
     * Read once, on first use, from the "OrgIdList" extra that startActivity writes; null when the
     * extra is absent, and that null is passed unchanged to getOrgEmployee.
     */
    private val orgIdList: List<String>? by lazy { intent.extras?.getStringArrayList("OrgIdList") }
    private val mOrgName by lazy { intent.extras?.getString("OrgName") }
    private val mAdapter by lazy { ContactsAdapter() }

    override fun initVM(): ContactsViewModel = getViewModel()

    override fun setLayoutId(): Int = R.layout.activity_contacts

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.centerTextView.text = mOrgName
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }

        loading.apply {
            setErrorText("服务器好像出了点问题，请稍后再试")
            setRetryText("加载失败，请点我重试")
            setRetryListener {
                showLoading()
                initData()
            }
        }

        // The tapped row's userId is compared with the top-level userId from com.ixlavia.base;
        // only a different id opens a chat, with that row's userId and realName.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (mAdapter.getItem(position).userId == com.ixlavia.base.userId) {
                showToast("不能和自己聊天")
            } else {
                ChatActivity.startActivity(
                    this,
                    mAdapter.getItem(position).userId,
                    mAdapter.getItem(position).realName
                )
            }
        }

        recyclerView.apply {
            adapter = mAdapter
            addItemDecoration(
                CustomDecoration(
                    this@ContactsActivity,
                    hasTop = true,
                    hasBottom = true
                )
            )
        }
    }

    companion object {
        /**
         * The bundle keys must match the lazy reads above; context only builds the Intent, and
         * ActivityUtils.startActivity does the launch.
         */
        fun startActivity(context: Context, list: List<String>?, orgName: String?) {
            val intent = Intent(context, ContactsActivity::class.java)
            val bundle = Bundle()
            // Any List implementation is copied into an ArrayList; null stays null.
            bundle.putStringArrayList("OrgIdList", list?.let { ArrayList(it) })
            bundle.putString("OrgName", orgName)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun initData() {
        mViewModel.getOrgEmployee(orgIdList)
    }

    override fun startObserve() {
        // The checks run in order on every emission: a null showSuccess shows the empty view
        // first, and the later showError check replaces it, so the error view wins over the empty
        // one.
        mViewModel.mEmployeeStatus.observe(this) { model ->
            if (model.showSuccess != null) {
                model.showSuccess?.apply {
                    // A null or empty records list shows the empty state and leaves the adapter's
                    // previous list in place.
                    if (records.isNullOrEmpty()) {
                        loading.showEmpty()
                    } else {
                        mAdapter.setList(records)
                        loading.showContent()
                    }
                }
            } else {
                loading.showEmpty()
            }

            if (model.showError != null) {
                loading.showError()
            }

            // Both errorCode checks run whatever the branches above did; 40008 posts true on the
            // "handler_999" channel.
            if (model.errorCode?.toInt() == 40001) {
                //退出登录
                LogoutUtils.logOut()
            }

            if (model.errorCode?.toInt() == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java)
                    .post(true)
            }
        }
    }
}

/*
 * Shows one company's organization tree. The company id and the CompanyListBean come from the
 * launching intent. initView fills a header from the bean and wires two lists: organizations and
 * users, each with its own adapter and RecyclerView. initData asks the view model for the tree.
 * The observer in startObserve takes the BASE_ORG organization and user lists, feeds them to the
 * adapters and switches the LoadingLayout between content, empty and error states. Tapping an
 * organization opens EnterpriseSecondaryActivity, and tapping a user opens a peer chat through
 * XKitRouter.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CompanyListBean
import com.ixlavia.app.data.bean.body.CompanyTreeBody
import com.ixlavia.app.data.vm.EnterpriseDetailViewModel
import com.ixlavia.app.ui.adapter.EnterpriseDetailAdapter
import com.ixlavia.app.ui.adapter.EnterpriseDetailUserAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.GlideApp
import com.ixlavia.base.userId
import com.jeremyliao.liveeventbus.LiveEventBus
import com.makeramen.roundedimageview.RoundedImageView
import com.netease.yunxin.kit.corekit.im.model.UserInfo
import com.netease.yunxin.kit.corekit.route.XKitRouter
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 加企组织架构树界面
 */
class EnterpriseDetailActivity : BaseVMActivity<EnterpriseDetailViewModel>() {

    /**
     * This is null when the launch did not include the extra, and initData then sends a null
     * company id.
     */
    private val mCompanyId by lazy { intent.extras?.getString("CompanyId") }

    /**
     * When this is null the header is left unfilled, and a null company name is passed on to the
     * secondary page.
     */
    private val mCompanyListBean by lazy { intent.extras?.getParcelable<CompanyListBean>("CompanyListBean") }

    private val mAdapter by lazy { EnterpriseDetailAdapter() }

    private val mUserAdapter by lazy { EnterpriseDetailUserAdapter() }

    override fun initVM(): EnterpriseDetailViewModel = getViewModel()

    override fun startObserve() {
        // The success, error and error-code checks are independent, so a single emission can run
        // more than one of them.
        mViewModel.mCompanyTreeStatus.observe(this, Observer {
            it.showSuccess?.let {
                val listOrg = it.recursiveContactMap?.BASE_ORG?.orgList
                val listUser = it.recursiveContactMap?.BASE_ORG?.userList
                //获取到空列表
                if (listOrg.isNullOrEmpty() && listUser.isNullOrEmpty()) {
                    findViewById<LoadingLayout>(R.id.loading).showEmpty()
                } else {
                    findViewById<LoadingLayout>(R.id.loading).showContent()
                }
                // A null or empty list skips setList, so that adapter keeps whatever items it
                // already holds.
                if (!listOrg.isNullOrEmpty()) {
                    mAdapter.setList(listOrg)
                }
                if (!listUser.isNullOrEmpty()) {
                    mUserAdapter.setList(listUser)
                }
            }
            // The error state's retry button (see initView) shows loading again and reruns
            // initData.
            it.showError?.let {
                showToast(it)
                findViewById<LoadingLayout>(R.id.loading).showError()
            }
            if (it.errorCode == 40001) {
                //退出登录
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                //通知界面处理该错误码
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }
        // Only the first appendix's url is used. If appendixList is null or empty the image view
        // is not touched and keeps the image from the layout.
        mCompanyListBean?.let {
            if(!it.appendixList.isNullOrEmpty()){
                if(!it.appendixList[0].url.isNullOrEmpty()){
                    GlideApp.with(this)
                        .load(it.appendixList[0].url)
                        .fallback(R.mipmap.app_default_image)
                        .error(R.mipmap.app_default_image)
                        .into(findViewById<RoundedImageView>(R.id.rivEnterpriseHead))
                } else {
                    findViewById<RoundedImageView>(R.id.rivEnterpriseHead)
                        .setImageResource(R.mipmap.app_default_image)
                }
            }
            // If name or total is a nullable value that is null, toString shows the literal text
            // "null".
            findViewById<TextView>(R.id.tvEnterpriseName).text = it.name.toString()
            findViewById<TextView>(R.id.tvEnterpriseNum).text = it.total.toString()
        }
        val load = findViewById<LoadingLayout>(R.id.loading)
        load.setErrorText("服务器好像出了点问题，请稍后再试")
        load.setRetryText("加载失败，请点我重试")
        // The observer later replaces the loading state with content, empty or error once the new
        // result arrives.
        load.setRetryListener {
            load.showLoading()
            initData()
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.getItem(position)
            // The tapped organization, the company name and the company id are forwarded, so the
            // next page works inside the same company.
            EnterpriseSecondaryActivity.startActivity(this, bean, mCompanyListBean?.name, mCompanyId)
        }
        findViewById<RecyclerView>(R.id.orgView)
            .adapter = mAdapter

        mUserAdapter.setOnItemClickListener { _, _, position ->
            val user = mUserAdapter.getItem(position)
            // This compares against the module-level userId from com.ixlavia.base and blocks
            // opening a chat with oneself.
            if(user.userId == com.ixlavia.base.userId) {
                showToast("不能和自己聊天")
                return@setOnItemClickListener
            }
            // Without a real name or an IM account id no UserInfo is built and the chat page gets a
            // null account, so it must resolve the peer from the account id alone.
            if (user.realName.isNullOrEmpty() || user.imAccid == null) {
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                        .withParam("chat_account_id", user.imAccid)
                        .withParam("chat_account", null)
                        .withContext(this)
                        .navigate()
            } else {
                // imAccid was checked non-null above, so the assertion here always holds.
                val account = UserInfo(user.imAccid!!, user.realName, user.avatar)
                XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                        .withParam("chat_account_id", user.imAccid)
                        .withParam("chat_account", account)
                        .withContext(this)
                        .navigate()
            }
        }
        findViewById<RecyclerView>(R.id.userView)
            .adapter = mUserAdapter
    }

    override fun initData() {
        // The second argument is always "0" and the third is always null. Only the company id
        // varies between calls.
        val body = CompanyTreeBody(
            mCompanyId,
            "0",
            null
        )
        mViewModel.getCompanyTree(body)
    }

    override fun setLayoutId(): Int = R.layout.activity_enterprise_detail

    companion object {
        fun startActivity(
            context: Context,
            companyId: String?,
            companyListBean: CompanyListBean
        ) {
            // The context is only used to build the intent. The launch itself goes through
            // ActivityUtils.
            val intent = Intent(context, EnterpriseDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putString("CompanyId", companyId)
            bundle.putParcelable("CompanyListBean", companyListBean)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}

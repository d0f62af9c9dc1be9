/*
 * Shows one employee's profile (name, avatar, position) above a list of organisation entries
 * loaded through UserInfoViewModel. Callers start it with startActivity, which packs the
 * EmployeeBean into the intent. The activity reads the bean back lazily and uses it both to fill
 * the header in initView and to supply the id for getEmployeeOrg in initData. The result then
 * arrives through mOrgStatus in startObserve, which fills the adapter or relays certain error
 * codes onto LiveEventBus channels.
 */
package com.ixlavia.im.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.GlideApp
import com.ixlavia.base.getUserId
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.EmployeeBean
import com.ixlavia.im.data.vm.UserInfoViewModel
import com.ixlavia.im.ui.adapter.UserInfoAdapter
import com.ixlavia.im.view.CustomDecoration
import com.ixlavia.im.view.TextDrawable
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import org.koin.androidx.viewmodel.ext.android.getViewModel

class UserInfoActivity : BaseVMActivity<UserInfoViewModel>() {

    companion object {
        fun startActivity(
            context: Context,
            bean: EmployeeBean
        ) {
            val intent = Intent(context, UserInfoActivity::class.java)
            val bundle = Bundle()
            // The key "EmployeeBean" must match the one employeeBean reads back, or the profile
            // shows nothing.
            bundle.putParcelable("EmployeeBean", bean)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    private val mAdapter: UserInfoAdapter by lazy {
        UserInfoAdapter()
    }

    /**
     * Null when the activity was started without the extra; then every header field gets null and
     * getEmployeeOrg receives a null id.
     */
    private val employeeBean: EmployeeBean? by lazy {
        intent.extras?.getParcelable<EmployeeBean>("EmployeeBean")
    }

    override fun setLayoutId(): Int = R.layout.activity_user_info

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            when (action) {
                // Only title bar action 2 is handled, closing the screen; other actions do
                // nothing.
                2 -> {
                    finish()
                }
            }
        }
        val tvName = findViewById<TextView>(R.id.tvName)
        tvName.text = employeeBean?.realName
        val userName = employeeBean?.avatar
        // With no avatar URL, the avatar becomes a blue round drawable of realName's first
        // character, so "Li Wei" shows "L". If realName is also empty, the image keeps its layout
        // default.
        if (userName.isNullOrEmpty()) {
            val realName = employeeBean?.realName
            if (!realName.isNullOrEmpty()) {
                val myTextDrawable = TextDrawable.builder().buildRound(
                    realName[0].toString(),
                    Color.BLUE
                )
                findViewById<ImageView>(R.id.ivCircle).setImageDrawable(myTextDrawable)
            }
        } else {
            GlideApp.with(this)
                .load(employeeBean?.avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(findViewById<ImageView>(R.id.ivCircle))
        }
        val tvJobName = findViewById<TextView>(R.id.tvJobName)
        tvJobName.text = employeeBean?.echoMap?.positionId?.name
        mAdapter.setOnItemClickListener { adapter, view, position ->
            StudyGroupActivity.startActivity(
                this,
                mAdapter.getItem(position).id.toString(),
                mAdapter.getItem(position).name
            )
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = mAdapter
        val customDecoration =
            CustomDecoration(this, hasBottom = true, hasTop = true)
        recyclerView.addItemDecoration(customDecoration)
        findViewById<RelativeLayout>(R.id.rlChat).setOnClickListener {
            //不能和自己聊天
            if (employeeBean?.userId == com.ixlavia.base.getUserId()) {
                showToast("不能和自己聊天")
                return@setOnClickListener
            }
            ChatActivity.startActivity(
                this,
                employeeBean?.userId,
                employeeBean?.realName
            )
        }
    }

    override fun initData() {
        mViewModel.getEmployeeOrg(employeeBean?.id)
    }

    override fun initVM(): UserInfoViewModel =
        getViewModel()

    override fun startObserve() {
        mViewModel.mOrgStatus.observe(this, Observer {
            val showSuccess = it.showSuccess
            if (showSuccess != null) {
                // An empty list leaves the previously shown rows in place rather than clearing
                // them.
                if (showSuccess.isNotEmpty())
                    mAdapter.setList(showSuccess)
            }
            // These error codes are only relayed as a true event on their named channels; whatever
            // observes those channels does the handling.
            if (it.errorCode == 40001) {
                LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
    }

}

/*
 * Lets the user find another user, either by typing a phone number or by scanning a code, and then
 * add them as a friend or open a chat with them. Both paths call `searchUserAccid` on the view
 * model, and `startObserve` handles the result. `scanFlag` decides whether a found user is acted
 * on at once (scan) or shown in the result card (typed search). The label of `sbAdd` also serves
 * as state, because its click handler reads it back. Scanning needs camera permission and returns
 * through `onActivityResult` with request code 1024.
 */
package com.ixlavia.app.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.AcUserBean
import com.ixlavia.app.data.db.UserInfo2Case
import com.ixlavia.app.data.vm.AddFriendViewModel
import com.ixlavia.app.ui.dialog.FriendCodeDialog
import com.ixlavia.app.ui.fragment.DoAddFriendPopup
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.GlideApp
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.netease.yunxin.kit.chatkit.repo.ContactRepo
import com.netease.yunxin.kit.corekit.route.XKitRouter
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import kotlinx.android.synthetic.main.activity_add_friend.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class AddFriendActivity : BaseVMActivity<AddFriendViewModel>() {
    /**
     * The last user found by a successful search, kept so the `sbAdd` click handler and the
     * add-friend popup can use it after the observer has run.
     */
    private var acUserBean: AcUserBean? = null

    //扫码搜索用户时为true，搜索结果直接进入聊天或弹出添加好友
    private var scanFlag = false
    override fun initData() {

    }

    override fun setLayoutId() = R.layout.activity_add_friend
    override fun initVM() = getViewModel<AddFriendViewModel>()

    override fun startObserve() {
        // Every status the view model emits goes through this observer. Loading, success, error
        // message and error code are each checked separately, so one emission can start more than
        // one of these branches.
        mViewModel.mSearchStatus.observe(this, Observer { model ->
            if (model.showLoading) {
                showProgressDialog("正在加载")
            } else
                dismissProgressDialog()
            model.showSuccess?.let {
                acUserBean = it
                // The flag is cleared before acting, so any later typed search goes back to
                // filling in the result card.
                if (scanFlag) {
                    scanFlag = false
                    // Friendship is checked against the local `ContactRepo`. An existing friend
                    // goes straight to the peer-to-peer chat page, and anyone else gets the
                    // add-friend popup.
                    if (ContactRepo.isFriend(it.imAccid!!)) {
                        XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                            .withParam("chat_account_id", it.imAccid)
                            .withParam("chat_account", null)
                            .withContext(this)
                            .navigate()
                    } else {
                        // Back presses and touches outside are turned off, so the popup closes
                        // only through its own controls.
                        XPopup.Builder(this)
                            .dismissOnBackPressed(false)
                            .dismissOnTouchOutside(false)
                            .moveUpToKeyboard(true)
                            .isDestroyOnDismiss(true)
                            .isViewMode(true)
                            .asCustom(DoAddFriendPopup(this, acUserBean!!))
                            .show()

                    }
                } else {
                    rlResult.visibility = View.VISIBLE
                    if (!it.avatar.isNullOrEmpty()) {
                        GlideApp.with(this).load(it.avatar).fallback(R.mipmap.app_default_image).error(R.mipmap.app_default_image)
                            .into(rivFriendHead)
                    } else
                        rivFriendHead.setImageResource(R.mipmap.app_default_image)

                    // The display name comes from the nickname first, then the real name, then the
                    // mobile number.
                    if (!it.nickname.isNullOrEmpty())
                        tvFriendName.text = it.nickname
                    else if (!it.realName.isNullOrEmpty())
                        tvFriendName.text = it.realName
                    else
                        tvFriendName.text = it.mobile

                    // The click listener on `sbAdd` compares against this exact text. If you
                    // change these labels here, change them there too.
                    if (ContactRepo.isFriend(it.imAccid!!))
                        sbAdd.text = "已添加"
                    else
                        sbAdd.text = "添加好友"
                }

            }
            model.showError?.let {
                showToast(it)
                dismissProgressDialog()
            }
            // The error-code checks run whether or not `showError` was set. Code 40001 logs the
            // user out, and code 40008 posts `true` on the `handler_999` bus channel.
            if (model.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (model.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
    }


    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { _, action, _ ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> finish()
                else -> {
                }
            }
        }

        // The old result card is hidden before the scanner opens.
        rlScan.setOnClickListener {
            rlResult.visibility = View.GONE
            authPermission()
        }
        // The listener always returns true, so every editor action is consumed and the keyboard is
        // hidden for any action. A search starts only for `IME_ACTION_SEARCH` with non-empty text.
        etSearch.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == IME_ACTION_SEARCH) {
                if (etSearch.textEx.isEmpty())
                    showToast("请先输入手机号")
                else {
                    rlResult.visibility = View.GONE
                    mViewModel.searchUserAccid(etSearch.textEx)
                }
            }
            KeyboardUtils.hideSoftInput(this)
            true
        }

        llMyCode.setOnClickListener {
            XPopup.Builder(this)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .moveUpToKeyboard(false)
                .enableDrag(false) //是否拖拽的行为
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .isViewMode(false)
                .asCustom(FriendCodeDialog(this))
                .show()
        }

        // The line for the user's own account follows this LiveData. Null emissions are skipped,
        // so the text keeps its last value.
        UserInfo2Case().userInfo2.observe(this, Observer {
            if (it == null)
                return@Observer
            tvUserAccount.text = "我的账号：${it.mobile}"

        })

        sbAdd.setOnClickListener {
            // The button's current label picks the action. With "添加好友" it opens the add popup, and
            // with any other label it opens the chat. Both do nothing until a search has set
            // `acUserBean`.
            if (sbAdd.text == "添加好友") {
                acUserBean?.apply {
                    XPopup.Builder(this@AddFriendActivity)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .moveUpToKeyboard(true)
                        .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                        .isViewMode(true)
                        .asCustom(DoAddFriendPopup(this@AddFriendActivity, this))
                        .show()
                }
            } else {
                acUserBean?.apply {
                    XKitRouter.withKey("imkit://chat/p2pChat.fun.page")
                        .withParam("chat_account_id", imAccid)
                        .withParam("chat_account", null)
                        .withContext(this@AddFriendActivity)
                        .navigate()
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1024 matches the request code that `authPermission` passes to the scanner. Cancelled
        // scans and other requests are ignored.
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            data?.apply {
                val codedContent = getStringExtra("codedContent")
                if (!codedContent.isNullOrEmpty()) {
                    // A URL opens in the in-app web page. Otherwise the text must contain
                    // "addFriend-" and is split on "-". For example, "addFriend-abc" gives
                    // ["addFriend", "abc"], and "abc" is searched with `scanFlag` set. Any other
                    // text is just shown as a toast.
                    if (RegexUtils.isURL(codedContent)) {
                        CustomWebActivity.startActivity(this@AddFriendActivity, codedContent)
                    } else {
                        if (codedContent.contains("addFriend-")) {
                            val list = codedContent.split("-")
                            scanFlag = true
                            mViewModel.searchUserAccid(list[1])
                        } else
                            showToast(codedContent)
                    }
                }
            }
        }
    }

    /**
     * Asks for camera permission. When it is granted, the scanner opens with the photo-album
     * option turned off.
     */
    private fun authPermission() {
        XXPermissions.with(this@AddFriendActivity)
            .permission(Permission.CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    val intent = Intent(this@AddFriendActivity, CaptureActivity::class.java)
                    val config = ZxingConfig()
                    config.isShowAlbum = false
                    intent.putExtra("zxingConfig", config)
                    startActivityForResult(intent, 1024)
                }

                override fun onDenied(
                    permissions: List<String>,
                    never: Boolean
                ) {
                    // A denial that can be asked again does nothing. A permanent denial shows a
                    // dialog whose confirm button opens the permission settings page for the
                    // denied permissions.
                    if (never) {
                        EnsureDialog().apply {
                            this.title("授权提醒")
                            this.message("您需要给予APP相应权限，才能继续使用")
                            this.cancelBtn("拒绝") { _, _, _ ->
                                this.dismiss()
                            }
                            this.confirmBtn("去授权") { _, _, _ ->
                                this.dismiss()
                                XXPermissions.startPermissionActivity(this@AddFriendActivity, permissions)
                            }
                        }
                            .showInActivity(this@AddFriendActivity)
                    }
                }
            })
    }

}

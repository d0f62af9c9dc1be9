/*
 * Lets the user replace their avatar by uploading a picture and then saving the returned URL to
 * the profile. The photo shown comes from the cached user info. A String posted on "update_avatar"
 * starts the upload through the view model. A successful upload triggers an edit-profile request.
 * When that edit ends, the cached avatar is updated and "update_user_info" is posted. mAvatar
 * carries the URL across these steps: it starts as the cached avatar and is replaced by the
 * uploaded URL before the edit is sent.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.body.EditUserInfoBody
import com.ixlavia.app.data.db.UserInfo2Case
import com.ixlavia.app.data.vm.UserHeadViewModel
import com.ixlavia.app.ui.dialog.PictureSelectionDialog
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.GlideApp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luoxudong.app.threadpool.ThreadPoolHelp
import com.lxj.xpopup.XPopup
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_user_head.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 头像 更换
 */
class UserHeadActivity : BaseVMActivity<UserHeadViewModel>() {



    //头像链接
    private var mAvatar:String?=null


    override fun setLayoutId(): Int {
        return R.layout.activity_user_head
    }


    override fun initView(savedInstanceState: Bundle?) {
        // The left button closes the screen. The right button opens a PictureSelectionDialog that
        // starts from the current avatar URL and can only be closed from inside, since back,
        // outside touches and dragging are all disabled.
        titleBar.setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
            else if(action == CommonTitleBar.ACTION_RIGHT_BUTTON){
                XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .moveUpToKeyboard(false)
                    .enableDrag(false)
                    .isDestroyOnDismiss(true)
                    .isViewMode(true)
                    .asCustom(
                        PictureSelectionDialog(
                            this,
                            mAvatar,
                            type = 1
                        )
                    )
                    .show()
            }
        }
        // A null emission is ignored, so the displayed photo and mAvatar keep their last value;
        // each non-null emission re-seeds mAvatar and redraws the photo circle-cropped.
        UserInfo2Case().getUserInfo2().observe(this, Observer {

            if (it==null) return@Observer
            mAvatar = it.avatar
            GlideApp
                .with(this)
                .load(it.avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(photoView)
        })

        // Each String posted on this channel goes straight to uploadFile, which starts the
        // upload-then-edit sequence handled in startObserve.
        LiveEventBus.get("update_avatar", String::class.java).observe(this, Observer {

            mViewModel.uploadFile(it)
        })
    }

    override fun initVM(): UserHeadViewModel = getViewModel()
    override fun initData() {
    }

    override fun startObserve() {
        mViewModel.run {
            mEditUserInfoStatus.observe(this@UserHeadActivity, Observer {
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                if (it.showEnd) {
                    dismissProgressDialog()
                    // The cache write runs on a background thread, so the "update_user_info" event
                    // posted just after it can reach its observers before the stored avatar has
                    // changed.
                    ThreadPoolHelp.Builder.single().builder().execute {
                        UserInfo2Case().updateAvatar(mAvatar)
                    }
                    LiveEventBus.get("update_user_info", Boolean::class.java).post(true)
                }
                it.showError?.let {
                    dismissProgressDialog()
                    showToast(it)
                }
                // Code 40001 logs the user out and 40008 is forwarded on "handler_999". Both
                // checks run after any error toast, so one status can produce a toast and one of
                // these actions.
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })
            mUploadStatus.observe(this@UserHeadActivity, Observer {
                if (it.showLoading) {
                    showProgressDialog("正在上传")
                } else {
                    dismissProgressDialog()
                }
                it.showSuccess?.let {
                    dismissProgressDialog()
                    // mAvatar is set here so the cache write after a successful edit stores this
                    // URL. Only the second argument of the body is non-null, so the request
                    // carries only the avatar.
                    mAvatar = it.url
                    val body =
                        EditUserInfoBody(null, mAvatar, null, null, null, null, null, null, null)
                    mViewModel.editUserInfo(body)
                }
                it.showError?.let {
                    dismissProgressDialog()
                    showToast(it)
                }
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })
        }
    }

}

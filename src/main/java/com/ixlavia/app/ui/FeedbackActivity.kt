/*
 * Collects a feedback text and a list of uploaded images, then submits both through
 * FeedbackViewModel. Tapping the add tile checks storage access, opens a one-photo EasyPhotos
 * album and passes the chosen path to updateImage. The mUpdateImageStatus observer then appends
 * the returned ImageBean to images and to the AddImageView. Submitting sends the text together
 * with images, and the mFeedbackStatus observer closes the screen on success. A "feed_back_del"
 * bus event removes an image by URL, so images and the counter follow deletions made in the grid.
 */
package com.ixlavia.app.ui

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Editable
import android.widget.TextView

import com.allen.library.SuperButton
import com.blankj.utilcode.util.AppUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.ImageBean
import com.ixlavia.app.data.bean.body.FeedbackBody
import com.ixlavia.app.data.vm.FeedbackViewModel
import com.ixlavia.app.util.GlideEngine
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.CustomAddView
import com.ixlavia.app.view.CustomItemView
import com.ixlavia.base.BaseVMActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.xw.repo.XEditText

import me.simple.view.AddImageView

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseVMActivity<FeedbackViewModel>() {
    /**
     * Tracks whether the question field holds any text. It is set only in afterTextChanged and
     * drives whether the submit button is enabled and how it is colored.
     */
    private var isFullContent = false
    /**
     * Uploaded images in upload order. The list grows in the upload observer, shrinks on the
     * feed_back_del event, and is passed as-is into FeedbackBody on submit.
     */
    private val images = mutableListOf<ImageBean>()

    override fun setLayoutId(): Int = R.layout.activity_feed_back

    override fun initVM() = getViewModel<FeedbackViewModel>()

    override fun initData() {

    }

    override fun startObserve() {
        mViewModel.apply {
            // One emission can carry several signals. showLoading settles the dialog first, then
            // success, error message and error code are each checked on their own, so more than
            // one branch can run.
            mUpdateImageStatus.observe(this@FeedbackActivity) {
                if (it.showLoading) showProgressDialog("正在上传")
                else dismissProgressDialog()
                it.showSuccess?.let {
                    dismissProgressDialog()
                    images.add(it)
                    // The grid gets only the URL, while images keeps the whole bean for
                    // submission.
                    findViewById<AddImageView>(R.id.addImageView).addItem(it.url!!)
                    // The counter shows images.size over 5; for example, the third successful
                    // upload gives "3/5".
                    findViewById<TextView>(R.id.tvImageNumTip).text = "${images.size}/5"
                }
                it.showError?.let {
                    dismissProgressDialog()
                    showToast(it)
                }
                // Code 40001 logs the user out. Code 40008 instead posts true on the "handler_999"
                // channel for whatever observes it. Other codes get no handling here.
                it.errorCode?.let {
                    if (it == 40001)
                        LogoutUtils.logOut()
                }
                it.errorCode?.let {
                    if (it == 40008)
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
            // Result of submitting feedback. showEnd is the success signal: it shows a toast and
            // finishes the activity. Errors are handled the same way as in the upload observer.
            mFeedbackStatus.observe(this@FeedbackActivity) {
                if (it.showLoading) showProgressDialog("正在加载")
                else dismissProgressDialog()
                if (it.showEnd) {
                    dismissProgressDialog()
                    showToast("提交成功，感谢您的反馈")
                    finish()
                }
                it.showError?.let {
                    dismissProgressDialog()
                    showToast(it)
                }
                it.errorCode?.let {
                    if (it == 40001)
                        LogoutUtils.logOut()
                }
                it.errorCode?.let {
                    if (it == 40008)
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            // 2: left button
            if (action == 2) {
                finish()
            }
        }
        findViewById<XEditText>(R.id.etQuestion).setOnXTextChangeListener(object :
            XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after every edit. It updates the "n/500" counter (12 characters gives "12/500")
            // and enables submit only while the text is non-empty, blue when enabled and grey
            // otherwise.
            override fun afterTextChanged(s: Editable?) {
                val textLength = s?.length
                if (textLength == null || textLength == 0) {
                    findViewById<TextView>(R.id.tvNumTip).text = "0/500"
                } else {
                    findViewById<TextView>(R.id.tvNumTip).text = "$textLength/500"
                }
                isFullContent = s.isNullOrEmpty().not()
                findViewById<SuperButton>(R.id.sbSubmit).isEnabled = isFullContent
                if (isFullContent) {
                    findViewById<SuperButton>(R.id.sbSubmit).setTextColor(Color.parseColor("#2079ED"))
                } else {
                    findViewById<SuperButton>(R.id.sbSubmit).setTextColor(Color.parseColor("#CCCCCC"))
                }
            }
        })
        findViewById<AddImageView>(R.id.addImageView).registerItemViewDelegate(
            CustomItemView()
        )
        findViewById<AddImageView>(R.id.addImageView).registerAddViewDelegate(CustomAddView())
        // The branch depends on API level. On Android 11 (R) and later, the album opens only with
        // all-files access. On earlier versions, camera and storage-write runtime permissions are
        // required.
        findViewById<AddImageView>(R.id.addImageView).setOnAddViewClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    // setCount(1) limits the picker to one photo, so each tap uploads at most one
                    // image.
                    EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                        .setFileProviderAuthority(AppUtils.getAppPackageName() + ".fileprovider")
                        .setCount(1)
                        .start(object : SelectCallback() {
                            override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                                photos?.let {
                                    if (it.isNotEmpty()) {
                                        val photo = it[0]
                                        // Only the first photo's path is uploaded. The result
                                        // arrives later through mUpdateImageStatus, not here.
                                        mViewModel.updateImage(photo.path)
                                    }
                                }

                            }

                            // Cancelling leaves images and the grid unchanged.
                            override fun onCancel() {
                            }
                        })
                } else {
                    // Without all-files access, an explanation dialog is shown first. Confirming
                    // opens the system settings page. The album does not reopen on its own
                    // afterwards, so the user must tap again.
                    val ensureDialog = EnsureDialog()
                    ensureDialog.title("权限使用说明")
                        .message("需要申请相机及SD卡读写权限，用于拍照和访问相册").confirmBtn("确定")
                    { dialog, id, view ->
                        ensureDialog.dismiss()
                        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        // The package: URI points that settings screen at this app's own entry.
                        intent.data = Uri.parse("package:" + packageName)
                        startActivity(intent);

                    }.cancelBtn("取消") { dialog, id, view ->
                        ensureDialog.dismiss()
                    }.showInActivity(this)
                }
            } else {
                // Both permissions must already be granted for the album to open directly.
                // Otherwise the request goes through the explanation dialog.
                val isGrant = XXPermissions.isGranted(
                    this, arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                )
                if (isGrant) {
                    EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                        .setFileProviderAuthority(AppUtils.getAppPackageName() + ".fileprovider")
                        .setCount(1)
                        .start(object : SelectCallback() {
                            override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                                photos?.let {
                                    if (it.isNotEmpty()) {
                                        val photo = it[0]
                                        mViewModel.updateImage(photo.path)
                                    }
                                }

                            }

                            override fun onCancel() {
                            }
                        })
                } else {
                    val ensureDialog = EnsureDialog()
                    ensureDialog.title("权限使用说明")
                        .message("需要申请相机及SD卡读写权限，用于拍照和访问相册").confirmBtn("确定")
                    { dialog, id, view ->
                        ensureDialog.dismiss()
                        // The explanation dialog comes before the runtime request. authPermission
                        // opens the album itself once permission is granted.
                        authPermission()
                    }.cancelBtn("取消") { dialog, id, view ->
                        ensureDialog.dismiss()
                    }.showInActivity(this)
                }
            }
        }
        findViewById<SuperButton>(R.id.sbSubmit).setOnClickListener {
            // Empty text is rejected with a toast even though the button is normally disabled in
            // that state. The text is read again below to build the body.
            val content = findViewById<XEditText>(R.id.etQuestion).getTextEx()
            if (content.isEmpty()) {
                showToast("请填写您所遇到的问题")
                return@setOnClickListener
            }
            val body =
                FeedbackBody(findViewById<XEditText>(R.id.etQuestion).getTextEx(), images, null,null)
            // Completion, errors and finishing the screen are handled in the mFeedbackStatus
            // observer, not here.
            mViewModel.addFeedback(body)
        }
        // The observer is bound to this activity's lifecycle. The payload is an image URL and is
        // compared with ImageBean.url.
        LiveEventBus.get("feed_back_del", String::class.java).observe(this) {
            if (images.isNullOrEmpty().not()) {
                // Only the first bean with a matching URL is removed. The labeled return leaves
                // forEach right after remove, so iteration does not continue over the list it just
                // changed.
                run breaking@{
                    images.forEach { bean ->
                        if (bean.url == it) {
                            images.remove(bean)
                            return@breaking
                        }
                    }
                }
                // The counter is refreshed even when no URL matched, as long as the list was
                // non-empty.
                findViewById<TextView>(R.id.tvImageNumTip).text = "${images.size}/5"
            }
        }
    }

    /**
     * Requests camera and storage-write together. On grant it opens the same one-photo album used
     * in initView.
     */
    private fun authPermission() {
        // 使用 XXPermissions.with(Context) 请求权限
        XXPermissions.with(this)
            .permission(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .request(object : OnPermissionCallback {
                // The all flag is not checked, so any onGranted callback opens the album.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    EasyPhotos.createAlbum(this@FeedbackActivity, true, false, GlideEngine.getInstance())
                        .setFileProviderAuthority(AppUtils.getAppPackageName() + ".fileprovider")
                        .setCount(1)
                        .start(object : SelectCallback() {
                            override fun onResult(
                                photos: ArrayList<Photo>?,
                                isOriginal: Boolean
                            ) {
                                photos?.let {
                                    if (it.isNullOrEmpty().not()) {
                                        val photo = it[0]
                                        mViewModel.updateImage(photo.path)
                                    }
                                }
                            }

                            override fun onCancel() {
                            }
                        })
                }

                // Only a permanent denial (never is true) shows a dialog pointing to the
                // permission settings. An ordinary denial ends without feedback.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    if (never) {
                        val dialog = EnsureDialog()
                        dialog.title("授权提醒")
                            .message("您需要给予APP相应权限，才能继续使用")
                            .cancelBtn("拒绝") { smartDialog, id, view ->
                                dialog.dismiss()
                            }
                            ?.confirmBtn("去授权"
                            ) { smartDialog, id, view ->
                                dialog.dismiss()
                                // Opens the system permission page for the permissions that were
                                // denied.
                                XXPermissions.startPermissionActivity(
                                    this@FeedbackActivity,
                                    permissions
                                )
                            }
                            ?.showInActivity(this@FeedbackActivity)
                    }
                }
            })
    }
}

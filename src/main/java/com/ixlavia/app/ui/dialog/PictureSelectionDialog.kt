/*
 * Shows a bottom sheet that lets the user take a photo, pick one from the gallery, or save the
 * image at headUrl to the device, each behind a runtime permission request. The take and pick
 * paths write a PNG named by the current time under mTempUrl and, on success, post that file's
 * path on a LiveEventBus key chosen by type, so listeners elsewhere receive the image instead of a
 * return value. The save path runs downLoad, which shows a loading dialog, downloads headUrl into
 * the download folder and, when that finishes, asks the media scanner to index the file.
 */
package com.ixlavia.app.ui.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import com.coder.zzq.smartshow.dialog.LoadingDialog
import com.coder.zzq.smartshow.toast.SmartToast
import com.ixlavia.app.R
import com.ixlavia.base.BaseActivity
import com.ixlavia.base.BaseConstants
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.lxj.xpopup.core.BottomPopupView
import com.qw.photo.CoCo
import com.qw.photo.callback.CoCoAdapter
import com.qw.photo.pojo.DisposeResult
import java.io.File

/**
 * type picks the event key. A value of 1 posts to update_avatar and 2 posts to update_avatar2. Any
 * other value posts nothing, so the new file goes unreported.
 */
@SuppressLint("ViewConstructor")
class PictureSelectionDialog(context: Context, private val headUrl: String?, val type: Int) : BottomPopupView(context) {

    override fun onCreate() {
        super.onCreate()
        val tvTakePicture = findViewById<TextView>(R.id.tvTakePicture)
        val tvAlbumPicture = findViewById<TextView>(R.id.tvAlbumPicture)
        val tvSavePicture = findViewById<TextView>(R.id.tvSavePicture)

        // The save option is offered only when there is a URL to download. A null or empty headUrl
        // hides it.
        if (headUrl.isNullOrEmpty()) {
            tvSavePicture.visibility = View.GONE
        } else {
            tvSavePicture.visibility = View.VISIBLE
        }
        val tvCancel = findViewById<TextView>(R.id.tvCancel)


        tvTakePicture.setOnClickListener {
            XXPermissions.with(context)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        // The millisecond timestamp gives each capture its own file under
                        // mTempUrl. The file is created, along with its folders, before the camera
                        // is started, so the capture has a target to write into.
                        val file = File("$mTempUrl/${System.currentTimeMillis()}.png")
                        FileUtils.createOrExistsFile(file)
                        // context is cast to BaseActivity, so this sheet must be shown from a
                        // BaseActivity, or the tap throws a ClassCastException.
                        CoCo.with(context as BaseActivity).take(file).then().dispose().start(object : CoCoAdapter<DisposeResult>() {
                            override fun onSuccess(data: DisposeResult) {
                                if (type == 1) {
                                    LiveEventBus.get("update_avatar", String::class.java).post(file.path)
                                } else if (type == 2) {
                                    LiveEventBus.get("update_avatar2", String::class.java).post(file.path)
                                }

                            }
                        })

                        // dismiss runs right after start and does not wait for onSuccess. The
                        // result still reaches listeners through the event posted in the callback.
                        dismiss()
                    }

                    // When permission is denied nothing happens, and the sheet stays open.
                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    }
                })


        }

        tvAlbumPicture.setOnClickListener {
            XXPermissions.with(context)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        // Unlike the camera path, this file is not created here. fileToSaveResult
                        // hands it to the picker chain as the place to write the processed result.
                        val file = File("${mTempUrl}/${System.currentTimeMillis()}.png")
                        CoCo.with(context as BaseActivity).pick().then().dispose()
                                .fileToSaveResult(file)
                                .start(object : CoCoAdapter<DisposeResult>() {
                                    override fun onSuccess(data: DisposeResult) {
                                        if (type == 1) {
                                            LiveEventBus.get("update_avatar", String::class.java).post(file.path)
                                        } else if (type == 2) {
                                            LiveEventBus.get("update_avatar2", String::class.java).post(file.path)
                                        }
                                    }
                                })
                        dismiss()
                    }

                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    }
                })


        }


        tvSavePicture.setOnClickListener {
            XXPermissions.with(context)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(object : OnPermissionCallback {
                    // downLoad starts an asynchronous download and returns at once, so the sheet
                    // closes while the loading dialog stays up in the activity until completed,
                    // error or warn is called.
                    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                        downLoad()
                        dismiss()
                    }

                    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    }
                })


        }

        tvCancel.setOnClickListener {
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_picture_selection
    }

    /**
     * Built on the first download and then reused, so repeated saves share one loading dialog.
     */
    private var mLoadingDialog: LoadingDialog? = null

    /**
     * Folder for camera and gallery results: the app root path, held as a string.
     */
    private val mTempUrl = "${BaseConstants.getAppRootPath()}"

    /**
     * 下载文件
     */
    private fun downLoad() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog().large().withMsg(true).message("正在下载")
        }
        // The isShowing check keeps the same loading dialog from being shown a second time while
        // it is already up.
        if (!mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.showInActivity(context as BaseActivity)
        }
        // Each saved image gets a new name from the current time in milliseconds, so earlier
        // downloads in the folder are not overwritten.
        val path = "${BaseConstants.getDownLoadPath()}/" + TimeUtils.getNowMills() + ".png"
        // paused, pending and progress are left empty, so only completed, error and warn change
        // what the user sees.
        FileDownloader.getImpl().create(headUrl)
            .setPath(path)
            .setCallbackProgressTimes(500)
            .setListener(object : FileDownloadListener() {
                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }
                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                }
                override fun completed(task: BaseDownloadTask?) {
                    // Download callbacks are moved to the UI thread before they touch the dialog
                    // or show a toast.
                    ThreadUtils.runOnUiThread {
                        if (mLoadingDialog != null) {
                            if (mLoadingDialog!!.isShowing)
                                mLoadingDialog!!.dismiss()
                        }
                        SmartToast.showAtTop("下载成功")

                        // The scan broadcast is sent only if the file exists at path. It asks the
                        // media scanner to index the file so it appears in the gallery.
                        val file = File(path)
                        if (file.exists()) {
                            val uri = Uri.fromFile(file)
                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            intent.data = uri
                            context.sendBroadcast(intent)
                        }
                    }
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    ThreadUtils.runOnUiThread {
                        if (mLoadingDialog != null) {
                            if (mLoadingDialog!!.isShowing)
                                mLoadingDialog!!.dismiss()
                        }
                        SmartToast.showAtTop("下载过程中出错")

                    }
                }

                // warn is handled the same way as error: the loading dialog closes and the same
                // failure toast appears.
                override fun warn(task: BaseDownloadTask?) {
                    ThreadUtils.runOnUiThread {
                        if (mLoadingDialog != null) {
                            if (mLoadingDialog!!.isShowing)
                                mLoadingDialog!!.dismiss()
                        }

                        SmartToast.showAtTop("下载过程中出错")
                    }
                }
            }).start()
    }

}

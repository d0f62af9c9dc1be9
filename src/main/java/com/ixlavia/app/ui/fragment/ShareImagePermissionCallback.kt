/*
 * Shares an image through the host fragment once permission has been granted. A URL image is
 * handed to the host to download and share. A base64 data string is decoded here, saved as a JPEG
 * and then shared through the host. Files over 100 KB go through the host's doCompress2; smaller
 * ones go through compressImage and then shareImage. Every failed step ends silently, with no
 * share.
 */
package com.ixlavia.app.ui.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.RegexUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.base.BaseConstants
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import java.io.File

class ShareImagePermissionCallback(
    val img: String,
    val host: ScrmHomeFragment,
    val shareType: Int
) : OnPermissionCallback {

    override fun onGranted(permissions: List<String>, all: Boolean) {
        // Anything RegexUtils does not accept as a URL is treated as a base64 data string.
        if (RegexUtils.isURL(img)) {
            host.downLoadImageFile2(
                img,
                shareType
            )
        } else {
            //base64图片
            var bitmap: Bitmap? = null
            // For example, "data:image/png;base64,AAAA" splits into a header and a payload. Only
            // arr[1] is decoded, so a string with no comma throws here; that exception is caught,
            // and the image is not shared.
            val arr = img.split(",").toTypedArray()
            try {
                val bytes = Base64.decode(arr[1], Base64.DEFAULT)
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (null != bitmap) {
                // The file is named by the current time in milliseconds and always saved as JPEG,
                // whatever the source format was.
                val path = BaseConstants.getDownLoadPath() + "/" + System.currentTimeMillis() + ".jpeg"
                val saved = ImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG)
                if (saved) {
                    val file = File(path)
                    if (file.exists()) {
                        // The limit is 100 × 1024 = 102400 bytes. A 150000-byte file goes to
                        // doCompress2, and an 80000-byte file is shared directly.
                        if (file.length() > 100L * 1024) {
                            //大于100k，进行压缩
                            host.doCompress2(
                                shareType,
                                file
                            )
                        } else {
                            // Even small files go through compressImage before shareImage receives
                            // the result.
                            val cmpBg = host.compressImage(file.path)
                            host.shareImage(cmpBg, shareType)
                        }
                    }
                }
            }
        }
    }

    override fun onDenied(permissions: List<String>, never: Boolean) {
        //检查被永久拒绝的权限
        if (never) {
            //提示用户至"应用信息-权限"中开启权限
            EnsureDialog().apply {
                title("授权提醒")
                message("您需要给予APP相应权限，才能继续使用")
                cancelBtn("拒绝") { _, _, _ -> dismiss() }
                confirmBtn("去授权") { _, _, _ ->
                    dismiss()
                    XXPermissions.startPermissionActivity(host.requireContext(), permissions)
                }
            }.showInFragment(host)
        }
    }
}

/*
 * Shares a web page link, with a thumbnail image, through the host fragment once permission has
 * been granted. If img is a URL, the host downloads it and builds the share itself. If img is a
 * base64 data string, it is decoded, saved as a JPEG in the download directory and passed to the
 * host together with url, title and content. Thumbnails over 100 KB go through doCompress; smaller
 * ones are compressed with compressImage and passed straight to shareWebPage. A permanent denial
 * instead shows a dialog that leads to the permission settings.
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

class ShareWebPagePermissionCallback(
    val img: String,
    val host: ScrmHomeFragment,
    val url: String,
    val title: String,
    val content: String,
    val shareType: Int
) : OnPermissionCallback {

    override fun onGranted(permissions: List<String>, all: Boolean) {
        if (RegexUtils.isURL(img)) {
            // The image URL is passed as the fourth argument, after url, title and content, not in
            // constructor order.
            host.downLoadImageFile(
                url,
                title,
                content,
                img,
                shareType
            )
        } else {
            //base64图片
            var bitmap: Bitmap? = null
            val arr = img.split(",").toTypedArray()
            // A string without a comma makes arr[1] throw, and bad base64 throws too; both are
            // caught here and leave bitmap null, so nothing is shared.
            try {
                val bytes = Base64.decode(arr[1], Base64.DEFAULT)
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (null != bitmap) {
                // The timestamp-based name gives a new file for each share; nothing here deletes
                // it afterwards.
                val path = BaseConstants.getDownLoadPath() + "/" + System.currentTimeMillis() + ".jpeg"
                val saved = ImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG)
                // If saving fails, or the file is missing afterwards, nothing is shared and the
                // user is not told.
                if (saved) {
                    val file = File(path)
                    if (file.exists()) {
                        // For example, a 200000-byte thumbnail is over 102400 bytes, so doCompress
                        // handles it.
                        if (file.length() > 100L * 1024) {
                            //大于100k，进行压缩
                            host.doCompress(
                                url,
                                title,
                                content,
                                shareType,
                                file
                            )
                        } else {
                            val cmpBg = host.compressImage(file.path)
                            // The compressed result from compressImage is passed along with the
                            // page fields, not the raw saved file.
                            host.shareWebPage(cmpBg, url, title, content, shareType)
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

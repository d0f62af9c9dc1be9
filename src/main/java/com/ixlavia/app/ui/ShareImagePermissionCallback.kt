/*
 * Runs when the permission request made before sharing an image to a web page resolves. An img
 * that is a URL is handed to the activity to download and share. Otherwise the base64 payload is
 * decoded, saved as a JPEG under BaseConstants.downLoadPath, and shared. Files over 100 KB go
 * through doCompress; smaller ones are reloaded with compressImage and shared at once with
 * shareWebPage.
 */
package com.ixlavia.app.ui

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
    private val img:String,
    private val activity: SchoolMapActivity,private val url: String,
    private val title: String, private val content: String,private val shareType:Int
) : OnPermissionCallback {

    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
        if (RegexUtils.isURL(img)) {
            activity.downLoadImageFile(url, title, content,img, shareType)
        } else {
            // Not a URL: decode the base64 payload that follows the comma
            var temp = img.split(",").toTypedArray()
            var bitmap: Bitmap? = null
            try {
                // An img without a comma makes temp[1] throw. The exception is caught, bitmap
                // stays null, and nothing is saved or shared.
                val bitmapArray = temp[1]
                val bytes: ByteArray = Base64.decode(bitmapArray, Base64.DEFAULT)
                // Bytes that do not form a decodable image also leave bitmap null, which ends the
                // flow at the null check below.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (bitmap != null) {
                // The millisecond timestamp gives each save its own file name, so repeated shares
                // do not overwrite each other's images.
                val tempImgPath =
                    BaseConstants.downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"
                val imgBoolean = ImageUtils.save(bitmap, tempImgPath, Bitmap.CompressFormat.JPEG)
                // If saving fails or the file is not found afterwards, the share stops without any
                // message.
                if (imgBoolean) {
                    val file: File = File(tempImgPath)
                    if (file.exists()) {
                        // 100 * 1024 is 102400 bytes. A 150000-byte file goes to doCompress, while
                        // an 80000-byte file is reloaded and shared directly.
                        if (file.length() > 100 * 1024) {
                            activity.doCompress(url, title, content, shareType, file)
                        } else {
                            val imgBitmap = activity.compressImage(file.path)
                            activity.shareWebPage(imgBitmap, url, title, content, shareType)
                        }
                    }
                }
            }
        }
    }

    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
        // Only a permanent denial shows the dialog. The confirm button opens the permission page
        // for the denied list, and the cancel button just closes the dialog.
        if (doNotAskAgain) {
            val ensureDialog = EnsureDialog()
            ensureDialog.title("授权提醒")
            ensureDialog.message("您需要给予APP相应权限，才能继续使用")
            ensureDialog.cancelBtn("拒绝") { _, _, _ ->
                ensureDialog.dismiss()
            }
            ensureDialog.confirmBtn("去授权") { _, _, _ ->
                ensureDialog.dismiss()
                XXPermissions.startPermissionActivity(activity,permissions)
            }
            ensureDialog.showInActivity(activity)
        }
    }
}

/*
 * Receives the outcome of an XXPermissions request made before calling telUrl. On grant it dials
 * the number. On a denial where the user chose not to be asked again, it offers a dialog that
 * opens the app's permission page.
 */
package com.ixlavia.app.ui

import com.blankj.utilcode.util.PhoneUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class PhoneCallPermissionCallback(private val telUrl:String,private val activity: SchoolMapActivity) :
    OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
        try {
            // Any exception from dialling is caught and only printed, so the user sees no feedback
            // when the call cannot start.
            PhoneUtils.dial(telUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
        // An ordinary denial does nothing. Only a permanent denial shows the dialog, because a
        // repeated request could no longer prompt the user.
        if (doNotAskAgain) {
            val ensureDialog = EnsureDialog()
            ensureDialog.title("授权提醒")
            ensureDialog.message("您需要给予APP相应权限，才能拔打电话")
            ensureDialog.cancelBtn("拒绝") { _, _, _ ->
                ensureDialog.dismiss()
            }
            ensureDialog.confirmBtn("去授权") { _, _, _ ->
                ensureDialog.dismiss()
                // The same denied permission list is passed on, so the settings page targets
                // exactly the permissions that were refused.
                XXPermissions.startPermissionActivity(activity, permissions)
            }
            ensureDialog.showInActivity(activity)
        }
    }
}

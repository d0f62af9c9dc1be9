/*
 * Handles the result of a permission request made before dialing a phone number. When permission
 * is granted, it passes phoneNum to PhoneUtils.dial. A permanent denial shows the same
 * confirm-and-go-to-settings dialog as the download callbacks. A plain denial is ignored, so the
 * request can simply be made again later.
 */
package com.ixlavia.app.ui.fragment

import com.blankj.utilcode.util.PhoneUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class PhoneCallPermissionCallback(val phoneNum: String, val host: ScrmHomeFragment) : OnPermissionCallback {

    override fun onGranted(permissions: List<String>, all: Boolean) {
        // Any exception from dial is only printed, so the user sees no message if the dialer
        // cannot be opened.
        try {
            PhoneUtils.dial(phoneNum)
        } catch (e: Exception) {
            e.printStackTrace()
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

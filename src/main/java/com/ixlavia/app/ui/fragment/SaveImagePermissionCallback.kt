/*
 * Handles the result of a permission request made before saving an image to the device. When
 * permission is granted, it passes img and the host's context to WebMutualUtils.downLoadImage. A
 * permanent denial offers a dialog that links to the app's permission settings.
 */
package com.ixlavia.app.ui.fragment

import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.util.WebMutualUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class SaveImagePermissionCallback(val img: String, val host: ScrmHomeFragment) : OnPermissionCallback {

    override fun onGranted(permissions: List<String>, all: Boolean) {
        // img is passed on unchanged, so any checks on whether it is a URL or base64 happen inside
        // downLoadImage.
        WebMutualUtils.downLoadImage(img, host.requireContext())
    }

    override fun onDenied(permissions: List<String>, never: Boolean) {
        //检查被永久拒绝的权限
        if (never) {
            //提示用户至"应用信息-权限"中开启权限
            EnsureDialog().apply {
                title("授权提醒")
                message("您需要给予APP相应权限，才能下载")
                cancelBtn("拒绝") { _, _, _ -> dismiss() }
                confirmBtn("去授权") { _, _, _ ->
                    dismiss()
                    XXPermissions.startPermissionActivity(host.requireContext(), permissions)
                }
            }.showInFragment(host)
        }
    }
}

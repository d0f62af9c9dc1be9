/*
 * Runs a face-verification step with a cloud SDK and reports only a pass or fail result. Callers
 * start it through the companion's startActivity, which passes five request strings as extras.
 * Tapping the verify button asks for camera and microphone permission. A full grant initialises
 * the SDK with those strings plus string resources, and a successful init starts verification. The
 * outcome is posted as a Boolean on the "verify_face_result" event channel and the activity then
 * finishes, so callers must observe that channel rather than wait for an activity result.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.allen.library.SuperButton
import com.blankj.utilcode.util.ActivityUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.base.BaseActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class OnlyVerifyFaceActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_only_verify_face

    /**
     * Each value is read from the intent extras on first access and is null if its extra is
     * absent. The keys must match the ones written in startActivity below.
     */
    private val mFaceId: String? by lazy { intent.extras?.getString("FaceId") }
    private val mAgreementNo: String? by lazy{ intent.extras?.getString("AgreementNo") }
    private val mOpenApiNonce: String? by lazy { intent.extras?.getString("OpenApiNonce") }
    private val mOpenApiUserId: String? by lazy { intent.extras?.getString("OpenApiUserId") }
    private val mOpenApiSign: String? by lazy { intent.extras?.getString("OpenApiSign") }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            // 2: left button of the title bar
            if (action == 2) {
                finish()
            }
        }
        findViewById<SuperButton>(R.id.sbVerifyFace).setOnClickListener {
            authPermission()
        }
    }

    /**
     * Nothing is loaded up front; the whole flow begins only when the button is tapped.
     */
    override fun initData() { }

    private fun authPermission() {
        XXPermissions.with(this)
            .permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
            .request(object : OnPermissionCallback {
                // This starts the SDK only once every requested permission has been granted.
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    if (allGranted) {
                        openCloudFaceService()
                    }
                }

                // If the denial is not permanent, no dialog is shown and tapping the button again
                // repeats the request.
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    // Permanently denied: offer to open the system permission settings
                    if (doNotAskAgain) {
                        EnsureDialog().also {
                            it.title("\u6388\u6743\u63d0\u9192")
                            it.message("\u60a8\u9700\u8981\u7ed9\u4e88APP\u76f8\u5e94\u6743\u9650\uff0c\u624d\u80fd\u7ee7\u7eed\u4f7f\u7528")
                            it.cancelBtn("\u62d2\u7edd") { _, _, _ -> it.dismiss() }
                            it.confirmBtn("\u53bb\u6388\u6743") { _, _, _ ->
                                it.dismiss()
                                // Only the permissions that were denied are passed to the settings
                                // page.
                                XXPermissions.startPermissionActivity(this@OnlyVerifyFaceActivity, permissions)
                            }
                            it.showInActivity(this@OnlyVerifyFaceActivity)
                        }
                    }
                }
            })
    }

    private fun openCloudFaceService() {
        // The five intent values are combined with the app id, API version and license taken from
        // string resources. Null extras are passed through unchanged, and the arguments are
        // positional, so their order must follow the SDK constructor.
        val inputData = WbCloudFaceVerifySdk.InputData(
            mFaceId, mAgreementNo, this.getString(R.string.face_id), this.getString(R.string.face_api_version),
            mOpenApiNonce, mOpenApiUserId, mOpenApiSign, FaceVerifyStatus.Mode.GRADE, this.getString(R.string.face_license)
        )
        // run makes the new Bundle the receiver, so the put calls fill it and this@run hands it to
        // initSdk. The activity must be named as this@OnlyVerifyFaceActivity because plain this
        // means the Bundle here.
        Bundle().run {
            putSerializable("inputData", inputData)
            // No SDK result pages, the result is handled here
            putBoolean("showSuccessPage", false)
            putBoolean("showFailPage", false)
            putString("colorMode", "white")
            putString("compareType", "idCard")

            putBoolean("videoUpload", true);
            putBoolean("videoCheck", false);
            putBoolean("isIpv6", true);
            putBoolean("isEnableLog", false);

            WbCloudFaceVerifySdk.getInstance().initSdk(this@OnlyVerifyFaceActivity, this@run, object : WbCloudFaceVerifyLoginListener {
                override fun onLoginSuccess() {
                    openFaceVerify()
                }

                override fun onLoginFailed(error: WbFaceError?) {
                    showToast("\u5237\u8138\u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u8bd5\u8bd5\u91cd\u65b0\u767b\u5f55")
                    // The SDK instance is released after a failed init, so tapping the button
                    // again repeats the whole permission and init sequence.
                    WbCloudFaceVerifySdk.getInstance().release()
                }
            })
        }
    }

    private fun openFaceVerify() {
        // The callback runs once the SDK's verification flow ends, with whatever result object the
        // SDK supplies.
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(this@OnlyVerifyFaceActivity) { result ->
            // Publish the verification result and close
            if (result != null) {
                LiveEventBus.get("verify_face_result", Boolean::class.java).post(result.isSuccess)
            } else {
                // A null result is reported as a failure, so observers always receive a value.
                LiveEventBus.get("verify_face_result", Boolean::class.java).post(false)
            }
            // The activity finishes in both cases, after the result has been posted.
            finish()
        }
    }

    companion object {
        /**
         * The context is used only to build the Intent; the launch itself goes through
         * ActivityUtils.
         */
        fun startActivity(
            context: Context,
            faceId: String,
            agreementNo: String,
            openApiNonce: String,
            openApiUserId: String,
            openApiSign: String
        ) {
            val intent = Intent(context, OnlyVerifyFaceActivity::class.java)
            val bundle = Bundle()
            // These keys must match the ones the lazy properties above read back.
            bundle.putString("FaceId", faceId)
            bundle.putString("AgreementNo", agreementNo)
            bundle.putString("OpenApiNonce", openApiNonce)
            bundle.putString("OpenApiUserId", openApiUserId)
            bundle.putString("OpenApiSign", openApiSign)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}

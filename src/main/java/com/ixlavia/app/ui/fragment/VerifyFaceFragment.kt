/*
 * Runs a face identity check: a tap asks for camera and microphone permission, the view model
 * creates a face session, the face SDK is started with that session, and the pass or fail result
 * is sent back through the view model. Data flows from the FaceIdBody in the arguments to
 * createFaceId, then through mFaceStatus to a FaceIdBean, then to openCloudFaceService,
 * openFaceVerify and updateFace, and finally to mUpdateFaceStatus. mFaceIdBean, mFaceState and
 * errorCount carry state between these steps. Other screens are signalled through LiveEventBus
 * keys.
 */
package com.ixlavia.app.ui.fragment

import android.os.Bundle
import android.widget.TextView
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.FaceIdBean
import com.ixlavia.app.data.bean.body.FaceIdBody
import com.ixlavia.app.data.vm.VerifyFaceViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMFragment
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus
import org.koin.androidx.viewmodel.ext.android.getViewModel

class VerifyFaceFragment : BaseVMFragment<VerifyFaceViewModel>() {

    companion object {
        /**
         * Stores the request body under the "FaceIdBody" key, which mFaceIdBody reads back, so
         * both sides must use the same key.
         */
        fun newInstance(body: FaceIdBody) = VerifyFaceFragment().apply {
            arguments = Bundle().apply {
                putParcelable("FaceIdBody", body)
            }
        }
    }

    /**
     * Read from the arguments on first use, and null if the fragment was built without
     * newInstance.
     */
    private val mFaceIdBody: FaceIdBody? by lazy {
        arguments?.getParcelable("FaceIdBody")
    }

    /**
     * Set only when mFaceStatus delivers a success, so openCloudFaceService and openFaceVerify
     * read its fields only after that point.
     */
    private var mFaceIdBean: FaceIdBean? = null

    /**
     * Counts failed or empty SDK results for this fragment instance and is never reset here, so
     * once it reaches 5 every further failure posts error_count_back again.
     */
    private var errorCount = 0

    /**
     * Written in the SDK callback before updateFace is called, so when mUpdateFaceStatus reports
     * showEnd it decides which toast is shown.
     */
    private var mFaceState = false

    override fun setLayoutResId(): Int {
        return R.layout.fragment_verify_face
    }

    override fun initVM(): VerifyFaceViewModel =
        getViewModel()

    override fun initView() {
        // Each tap starts the whole chain again: permissions, a new session, then the SDK start.
        requireView().findViewById<TextView>(R.id.tvVerifyFace).setOnClickListener {
            authPermission()
        }
    }

    private fun authPermission() {
        XXPermissions.with(requireContext())
            .permission(Permission.CAMERA, Permission.RECORD_AUDIO)
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // A session is created only when both camera and microphone are granted, and a
                    // partial grant does nothing here.
                    if (allGranted) {
                        mViewModel.createFaceId(mFaceIdBody!!)
                    }
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    // Only when the user chose not to be asked again does the dialog offer the
                    // system permission screen for the denied permissions, and any other denial
                    // passes silently.
                    if (doNotAskAgain) {
                        EnsureDialog().run {
                            title("授权提醒")
                            message("您需要给予APP相应权限，才能继续使用")
                            cancelBtn("拒绝") { _, _, _ ->
                                dismiss()
                            }
                            confirmBtn("去授权") { _, _, _ ->
                                dismiss()
                                XXPermissions.startPermissionActivity(requireContext(), permissions)
                            }
                            showInFragment(this@VerifyFaceFragment)
                        }
                    }
                }
            })
    }

    override fun initData() {

    }

    override fun startObserve() {

        // One state object can carry loading, success, error and error code together, and each is
        // handled in turn, so a success still hides the progress dialog.
        mViewModel.mFaceStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载中")
            } else {
                dismissProgressDialog()
            }
            it.showSuccess?.let { data ->
                dismissProgressDialog()
                mFaceIdBean = data
                openCloudFaceService()
            }
            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }
            // Code 40001 logs the user out and 40008 posts handler_999, whether or not an error
            // message was also shown.
            if(it.errorCode==40001){
                LogoutUtils.logOut()
            }
            if(it.errorCode==40008){
                LiveEventBus.get("handler_999",Boolean::class.java).post(true)
            }
        }

        mViewModel.mUpdateFaceStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载中")
            } else {
                dismissProgressDialog()
            }
            // showEnd marks the server's answer to updateFace, but the toast follows the local SDK
            // result in mFaceState, and only a pass posts verify_face_close.
            if (it.showEnd) {
                if (mFaceState) {
                    showToast("验证成功，请继续学习")
                    LiveEventBus.get("verify_face_close", Boolean::class.java).post(true)
                } else {
                    showToast("验证不通过，请重试")
                }
            }
            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }
            if(it.errorCode==40001){
                LogoutUtils.logOut()
            }
            if(it.errorCode==40008){
                LiveEventBus.get("handler_999",Boolean::class.java).post(true)
            }
        }
    }

    private fun openCloudFaceService() {

        val bundle = Bundle()
        // The session fields come from mFaceIdBean, while the app id, version and license come
        // from string resources.
        val inputData = WbCloudFaceVerifySdk.InputData(
            mFaceIdBean?.faceId, //tokenId
            mFaceIdBean?.agreementNo, //orderNo
            getString(R.string.face_id), //appid
            getString(R.string.face_api_version), //sdk版本号
            mFaceIdBean?.openApiNonce,
            mFaceIdBean?.openApiUserId,
            mFaceIdBean?.openApiSign,
            FaceVerifyStatus.Mode.GRADE, //认证模式
            getString(R.string.face_license)
        )
        bundle.putSerializable("inputData", inputData)
        // 是否显示成功页面
        bundle.putBoolean("showSuccessPage", false)
        // 是否显示失败页面
        bundle.putBoolean("showFailPage", false)
        bundle.putString("colorMode", "white")
        bundle.putString("compareType", "idCard")

        bundle.putBoolean("videoUpload", true) // 是否上传视频
        bundle.putBoolean("videoCheck", false) //录制视频时是否检测视频内容

        bundle.putBoolean("isIpv6", true)
        bundle.putBoolean("isEnableLog", false)

        // initSdk reports back through the listener, so capture starts only in onLoginSuccess, and
        // a failed login releases the SDK instance.
        WbCloudFaceVerifySdk.getInstance().initSdk(requireContext(), bundle,
            object : WbCloudFaceVerifyLoginListener {
                override fun onLoginSuccess() {
                    openFaceVerify()
                }

                override fun onLoginFailed(error: WbFaceError?) {
                    showToast("刷脸初始化失败，请试试重新登录")
                    WbCloudFaceVerifySdk.getInstance().release()

                }
            })
    }

    private fun openFaceVerify() {

        // Every branch releases the SDK before reporting, sending "1" for a pass and "2" for a
        // failure or a null result.
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(requireContext()) {

            it?.let {
                if (it.isSuccess) {
                    mFaceState = true
                    WbCloudFaceVerifySdk.getInstance().release()
                    mViewModel.updateFace(mFaceIdBean?.id, "1")
                } else {
                    mFaceState = false
                    WbCloudFaceVerifySdk.getInstance().release()
                    mViewModel.updateFace(mFaceIdBean?.id, "2")
                    errorCount++
                }
            }?:let {
                mFaceState = false
                WbCloudFaceVerifySdk.getInstance().release()
                mViewModel.updateFace(mFaceIdBean?.id, "2")
                errorCount++
            }

            // Checked after every result, pass or fail, though errorCount grows only on failures.
            if (errorCount >= 5) {
                LiveEventBus.get("error_count_back", Boolean::class.java).post(true)
            }
        }
    }
}

/*
 * Shows an image captcha and checks the code the user types against it. Each image load draws a
 * fresh six-character key that goes into the image request and is also sent with the typed code,
 * so a check always uses the key of the image requested last. A failed check reloads the image and
 * counts the failure; the fifth and every later failure post "error_count_back", while a success
 * posts "verify_code_close".
 */
package com.ixlavia.app.ui.fragment

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.VerifyCodeViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.GlideApp
import com.jeremyliao.liveeventbus.LiveEventBus
import com.makeramen.roundedimageview.RoundedImageView

import java.util.Random

import me.leefeng.libverify.VerificationView

import androidx.lifecycle.Observer

import org.koin.androidx.viewmodel.ext.android.getViewModel

class VerifyCodeFragment: BaseVMFragment<VerifyCodeViewModel>() {

    /**
     * Never reset in this class, so it counts failures across every image this fragment instance
     * shows.
     */
    private var errorCount = 0

    private var key: String?= null

    override fun setLayoutResId(): Int {
        return R.layout.fragment_verify_code
    }

    override fun initVM(): VerifyCodeViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.mCheckStatus.observe(this, Observer {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            if (it.showEnd) {
                showToast("验证通过，请继续学习")
                LiveEventBus.get<Boolean>("verify_code_close").post(true)
            }
            val showError = it.showError
            if (showError != null) {
                dismissProgressDialog()
                showToast(showError)
                // A new image and key follow each failure, so the next attempt is checked against
                // a fresh captcha.
                getImageCode()
                errorCount ++
                if(errorCount >= 5){
                    LiveEventBus.get<Boolean>("error_count_back").post(true)
                }
            }

            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get<Boolean>("handler_999").post(true)
            }
        })
    }

    override fun initView() {
        // The listener fires on every change, and the check runs only once the code is complete.
        requireView().findViewById<VerificationView>(R.id.verificationView).setListener { str, isCompleted ->
            if (isCompleted) {
                KeyboardUtils.hideSoftInput(requireActivity())
                mViewModel.checkImgCode(str, key)
            }
        }

        requireView().findViewById<RoundedImageView>(R.id.rivCode).setOnClickListener {
            getImageCode()
        }

        getImageCode()

        // Raises the keyboard after a 500 ms delay. The activity is null-checked because the
        // fragment may be detached by then.
        ThreadUtils.runOnUiThreadDelayed({
            activity?.let { KeyboardUtils.showSoftInput(it) }
        }, 500)
    }

    private fun generateRandomString(length: Int): String {
        val characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        val random = Random()
        // Draws each of the length characters independently from the 62 letters and digits, so
        // repeats are possible.
        return (1..length)
                .map { characters[random.nextInt(characters.length)] }
                .joinToString("")
    }

    private fun getImageCode() {
        // Replacing the key here is what ties the next checkImgCode call to this newly loaded
        // image.
        key = generateRandomString(6)

        val url = "https://api.example/api/oauth/anyTenant/createImgType?key=$key&captchaType=SPEC"
        GlideApp.with(requireContext()).load(url)
                .error(R.mipmap.app_default_image)
                .fallback(R.mipmap.app_default_image)
                .into(requireView().findViewById<RoundedImageView>(R.id.rivCode))
    }

    /**
     * Nothing to load here; the captcha image is fetched in initView.
     */
    override fun initData() {

    }
}

/*
 * Shows one user's avatar and display name, lets the user type a verification message, and sends a
 * friend request through the NIM FriendService. The user is read lazily from the arguments bundle
 * that newInstance fills. Both the close button and a successful request post true on the
 * do_popup_dismiss event, which the hosting DoAddFriendPopup observes to close itself. initData
 * and startObserve do nothing, so all the work happens in initView's listeners.
 */
package com.ixlavia.app.ui.fragment

import android.os.Bundle
import android.text.Editable
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.AcUserBean
import com.ixlavia.app.data.vm.DoAddFriendViewModel
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.GlideApp
import com.ixlavia.base.GlideRequests
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.friend.constant.VerifyType
import com.netease.nimlib.sdk.friend.model.AddFriendData
import com.xw.repo.XEditText
import kotlinx.android.synthetic.main.fragment_do_add_friend.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DoAddFriendFragment : BaseVMFragment<DoAddFriendViewModel>() {
    /**
     * Null when the fragment was built without newInstance or the bundle lacks the key; every
     * user-specific step below is then skipped.
     */
    private val mAcUserBean: AcUserBean? by lazy { arguments?.getParcelable(PARAM_AC_USER_BEAN) }

    companion object {
        private const val PARAM_AC_USER_BEAN = "AcUserBean"
        /**
         * The only way this fragment gets its user, because the value is read back from arguments
         * and arguments are restored when Android re-creates a fragment.
         */
        fun newInstance(acUserBean: AcUserBean): DoAddFriendFragment {
            val fragment = DoAddFriendFragment()
            val bundle = Bundle()
            bundle.putParcelable(PARAM_AC_USER_BEAN, acUserBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initVM(): DoAddFriendViewModel = getViewModel()

    override fun setLayoutResId(): Int = R.layout.fragment_do_add_friend

    override fun initData() {

    }

    override fun startObserve() {
    }

    override fun initView() {
        // Does not close anything itself; whoever observes do_popup_dismiss reacts, and
        // DoAddFriendPopup dismisses on any value.
        ivClose.setOnClickListener { LiveEventBus.get("do_popup_dismiss", Boolean::class.java).post(true) }
        mAcUserBean?.let {
            // A null or empty avatar sets the default image without starting a Glide request; an
            // avatar URL that fails to load also ends on the default image through error().
            if (it.avatar.isNullOrEmpty()) {
                rivUserHead.setImageResource(R.mipmap.app_default_image)
            } else {
                val requests: GlideRequests = GlideApp.with(requireContext())
                requests
                    .load(it.avatar)
                    .fallback(R.mipmap.app_default_image)
                    .error(R.mipmap.app_default_image)
                    .into(rivUserHead)
            }
            // Uses the mobile number when there is no nickname.
            if (it.nickname.isNullOrEmpty()) {
                tvUserName.text = it.mobile
            } else {
                tvUserName.text = it.nickname
            }

        }
        etAuth.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(p0: Editable?) {
                // The length is null only when the Editable is null, and that case and zero both
                // show 0/50; otherwise the counter reads count/50, so 12 characters give 12/50.
                val length = p0?.length
                if (length == null || length == 0) {
                    tvAuthNumTip.text = "0/50"
                } else {
                    tvAuthNumTip.text = "$length/50"
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        sbDone.setOnClickListener {
            // A tap does nothing when no user was passed. Every callback below dismisses the
            // progress dialog, so it never stays up after the request ends.
            if (mAcUserBean != null) {
                showProgressDialog("正在加载")
                val verifyType = VerifyType.VERIFY_REQUEST
                // The request carries the account id and the typed text as its message, and
                // VERIFY_REQUEST means the other side must accept it, as the success toast says.
                val addFriendData = AddFriendData(mAcUserBean!!.imAccid, verifyType, etAuth.textEx)
                NIMClient.getService(FriendService::class.java).addFriend(addFriendData)
                    .setCallback(object : RequestCallback<Void> {
                        override fun onSuccess(p0: Void?) {
                            dismissProgressDialog()
                            showToast("申请添加好友成功，请等待好友验证")
                            LiveEventBus.get("do_popup_dismiss", Boolean::class.java).post(true)
                        }

                        // A failure code and an exception are handled alike, and neither closes
                        // the popup, so the user can tap again.
                        override fun onFailed(code: Int) {
                            dismissProgressDialog()
                            showToast("申请添加好友失败，请重试")
                        }

                        override fun onException(exception: Throwable?) {
                            dismissProgressDialog()
                            showToast("申请添加好友失败，请重试")
                        }
                    })
            }
        }
    }

}

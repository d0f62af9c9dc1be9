/*
 * Shows the signed-in user's profile from the local user-info store and lets the user change the
 * avatar, name, sex, education and nation. Each new value arrives on an event bus, is kept in a
 * field, and goes to the server as an edit body with only that field set. When the server reports
 * the edit finished, `modifyType` picks which field to write back to the local store on a
 * background thread. That write re-triggers the user-info observer, which refreshes the screen.
 * Education and nation are stored as codes and shown through dictionary lists that are loaded once
 * in `initData`.
 */
package com.ixlavia.app.ui

import android.graphics.Color
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.DictDetailBean
import com.ixlavia.app.data.bean.body.EditUserInfoBody
import com.ixlavia.app.data.bean.body.ExcludesBody
import com.ixlavia.app.data.db.UserInfo2Case
import com.ixlavia.app.data.vm.UserDataViewModel
import com.ixlavia.app.ui.dialog.EducationChoiceDialog
import com.ixlavia.app.ui.dialog.PictureSelectionDialog
import com.ixlavia.app.ui.dialog.SexChoiceDialog
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.GlideApp
import com.ixlavia.base.setUserInfoJson
import com.ixlavia.im.view.TextDrawable
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luoxudong.app.threadpool.ThreadPoolHelp
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_user_data.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class UserDataActivity : BaseVMActivity<UserDataViewModel>() {

    /**
     * The last known avatar URL. It comes from the stored user info or from a finished upload.
     * When it is null or empty, tapping the head opens the picture picker instead of the avatar
     * screen.
     */
    private var mAvatar: String? = null
    private var mName: String? = null
    private var mSex: String? = null
    private var mEducation: String? = null
    private var mNation: String? = null
    // 1 name, 2 sex, 3 education, 4 nation, 5 avatar
    private var modifyType = 0

    /**
     * Both lists stay null until the dictionary request succeeds. Until then they are passed on as
     * null to the education dialog and the nation screen.
     */
    private var education: MutableList<DictDetailBean>? = null
    private var nation: MutableList<DictDetailBean>? = null


    override fun setLayoutId(): Int {
        return R.layout.activity_user_data
    }

    override fun initVM(): UserDataViewModel {
        return getViewModel()
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Only action 2 on the title bar closes the screen. Every other action is ignored.
        titleBar.setListener { _, action, _ ->
            if (action == 2) {
                finish()
            }
        }

        // This observer fires again whenever the stored record changes, including after the
        // background updates in `startObserve`. A null record is skipped.
        UserInfo2Case().getUserInfo2().observe(this, {
            if (it == null) return@observe

            mAvatar = it.avatar
            // With no avatar, a round text drawable takes its place. It uses the first character
            // of the nickname, so "Lin" shows "L", or a fixed character when the nickname is
            // empty.
            if (it.avatar.isNullOrEmpty()) {
                if (it.nickName.isNullOrEmpty()) {
                    val drawable = TextDrawable.builder().buildRound("空", Color.BLUE)
                    ivUserHead.setImageDrawable(drawable)
                } else {
                    val drawable = TextDrawable.builder().buildRound(it.nickName!![0].toString(), Color.BLUE)
                    ivUserHead.setImageDrawable(drawable)
                }
            } else {
                GlideApp.with(this)
                        .load(it.avatar)
                        .apply(bitmapTransform(CircleCrop()))
                        .into(ivUserHead)
            }

            stvPhone.setRightString(it.mobile)
            stvUserName.setRightString(it.nickName)
            // Only codes "1" and "2" set the sex text. Any other value leaves the label as it was.
            if (it.sex == "1") {
                stvUserSex.setRightString("男")
            } else if (it.sex == "2") {
                stvUserSex.setRightString("女")
            }
            this.mNation = it.nation
            this.mEducation = it.education
            // The code can only be turned into text if the dictionary has already arrived. If it
            // arrives later, the `mDictStatus` observer repeats this mapping with the same stored
            // codes.
            if (!mEducation.isNullOrEmpty() && !education.isNullOrEmpty()) {
                for (bean in education!!) {
                    if (bean.value == this.mEducation) {
                        stvUserEducation.setRightString(bean.text)
                    }
                }
            }
            if (!mNation.isNullOrEmpty() && !nation.isNullOrEmpty()) {
                for (bean in nation!!) {
                    if (bean.value == this.mNation) {
                        stvUserNation.setRightString(bean.text)
                    }
                }
            }

            setUserInfoJson(it)
        })

        // With no avatar, the picker dialog opens with the current (empty) value and mode 2.
        // Otherwise the separate avatar screen opens.
        rlHead.setOnClickListener {
            if (mAvatar.isNullOrEmpty()) {
                XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).moveUpToKeyboard(false)
                        .enableDrag(false).isDestroyOnDismiss(true).isViewMode(true).asCustom(PictureSelectionDialog(
                                this, mAvatar, 2
                        )).show()
            } else {
                ActivityUtils.startActivity(UserHeadActivity::class.java)
            }

        }
        stvUserName.setOnClickListener { ActivityUtils.startActivity(UserNameActivity::class.java) }
        stvUserSex.setOnClickListener {
            XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).moveUpToKeyboard(false)
                    .enableDrag(false).isDestroyOnDismiss(true).isViewMode(true).asCustom(SexChoiceDialog(this)).show()
        }
        stvUserEducation.setOnClickListener {
            XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).moveUpToKeyboard(false)
                    .enableDrag(false).isDestroyOnDismiss(true).isViewMode(true).asCustom(EducationChoiceDialog(
                            this, education
                    )).show()
        }
        stvUserNation.setOnClickListener {
            NationChoiceActivity.startActivity(this, nation)
        }


        // Each edit listener first stores the new value, then sets `modifyType`, then sends a body
        // in which only one position is filled: name 8th, sex 9th, education 4th, nation 7th. The
        // success branch reads `modifyType` to decide which stored field to update.
        LiveEventBus.get("modify_name", String::class.java).observe(this, {
            mName = it
            // There is a single shared `modifyType`. The one in effect when `showEnd` arrives
            // decides what gets persisted.
            modifyType = 1
            mViewModel.editUserInfo(
                    EditUserInfoBody(
                            null, null, null, null, null, null, null, mName, null
                    )
            )

        })

        LiveEventBus.get("sex_choice", String::class.java).observe(this, {
            mSex = it
            modifyType = 2
            mViewModel.editUserInfo(
                    EditUserInfoBody(
                            null, null, null, null, null, null, null, null, mSex
                    )
            )
        })

        LiveEventBus.get("education_choice", String::class.java).observe(this, {
            mEducation = it
            modifyType = 3
            mViewModel.editUserInfo(
                    EditUserInfoBody(
                            null, null, null, mEducation, null, null, null, null, null
                    )
            )
        })

        LiveEventBus.get("nation_choice", String::class.java).observe(this, {
            mNation = it
            modifyType = 4
            mViewModel.editUserInfo(
                    EditUserInfoBody(
                            null, null, null, null, null, null, mNation, null, null
                    )
            )
        })

        // A new avatar is uploaded first. The profile edit that sets the avatar is only sent from
        // the `mUploadStatus` observer, once the upload returns a URL.
        LiveEventBus.get("update_avatar2", String::class.java).observe(this, {
            mViewModel.uploadFile(it)
        })

    }


    override fun initData() {
        // Both dictionaries are fetched in one request. The response exposes them as
        // `GLOBAL_EDUCATION` and `GLOBAL_NATION`.
        val body1 = ExcludesBody("GLOBAL_EDUCATION")
        val body2 = ExcludesBody("GLOBAL_NATION")
        val mutableList = mutableListOf<ExcludesBody>(body1, body2)
        mViewModel.findDictMapItemListByKey(mutableList)

    }

    override fun startObserve() {
        // One status object can show loading, mark the end, carry an error and carry an error
        // code. Each of these is checked on its own, so several branches can run for the same
        // emission.
        mViewModel.mEditUserInfoStatus.observe(this, {

            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }

            // Once the server reports the edit finished, the matching local field is written on a
            // single background thread. That way the database write stays off the main thread.
            if (it.showEnd) {
                dismissProgressDialog()
                // While `modifyType` is still 0, none of the branches match and nothing is written
                // locally. The `update_user_info` event is still posted.
                when (modifyType) {
                    1 -> {
                        ThreadPoolHelp.Builder.single().builder().execute {
                            UserInfo2Case().updateName(mName)
                        }
                    }
                    2 -> {
                        ThreadPoolHelp.Builder.single().builder().execute {
                            UserInfo2Case().updateSex(mSex)
                        }
                    }
                    3 -> {
                        ThreadPoolHelp.Builder.single().builder().execute {
                            UserInfo2Case().updateEducation(mEducation)
                        }

                    }
                    4 -> {
                        ThreadPoolHelp.Builder.single().builder().execute {
                            UserInfo2Case().updateNation(mNation)
                        }
                    }
                    5 -> {
                        ThreadPoolHelp.Builder.single().builder().execute {
                            UserInfo2Case().updateAvatar(mAvatar)
                        }
                    }
                }
                // This event is posted after every finished edit, whatever field changed.
                LiveEventBus.get("update_user_info", Boolean::class.java).post(true)
            }

            it.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
            // Error code 40001 logs the user out. Code 40008 posts `handler_999` on the bus. These
            // checks run whether or not an error message was shown.
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })

        mViewModel.mDictStatus.observe(this, {

            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }

            // Success replaces both lists and then maps the stored codes to text. This covers the
            // case where the user info loaded before the dictionary did.
            it.showSuccess?.let {
                dismissProgressDialog()
                // For example, with stored education "3" and a dictionary entry whose value is
                // "3", that entry's text becomes the label. A code with no matching entry leaves
                // the label unchanged.
                education = it.GLOBAL_EDUCATION
                nation = it.GLOBAL_NATION

                if (!mEducation.isNullOrEmpty() && !education.isNullOrEmpty()) {
                    for (bean in education!!) {
                        if (bean.value == this.mEducation) {
                            stvUserEducation.setRightString(bean.text)
                        }
                    }
                }
                if (!mNation.isNullOrEmpty() && !nation.isNullOrEmpty()) {
                    for (bean in nation!!) {
                        if (bean.value == this.mNation) {
                            stvUserNation.setRightString(bean.text)
                        }
                    }
                }
            }

            it.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
            // This uses the same error-code handling as the edit observer: 40001 logs out and
            // 40008 posts `handler_999`.
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })

        // The progress dialog uses the uploading message here, unlike the loading message in the
        // other two observers.
        mViewModel.mUploadStatus.observe(this, {
            if (it.showLoading) {
                showProgressDialog("正在上传")
            } else {
                dismissProgressDialog()
            }

            // After the upload, the returned URL replaces `mAvatar`, and type 5 marks an avatar
            // edit. Then a body with only the 2nd position filled is sent. The local avatar
            // changes only when that edit later reports `showEnd`.
            it.showSuccess?.let {
                dismissProgressDialog()
                mAvatar = it.url

                modifyType = 5
                mViewModel.editUserInfo(EditUserInfoBody(
                        null, mAvatar, null, null, null,
                        null, null, null, null
                ))
            }
            it.showError?.let {
                dismissProgressDialog()
                showToast(it)
            }
            // An upload failure goes through the same logout and `handler_999` codes as the
            // profile edits.
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        })
    }

}

/*
 * Collects a question typed by the user for the study context passed in the arguments, and sends
 * it to QaAddViewModel.addClassroomQuestion. The view model reports back through
 * mAddQuestionStatus, and startObserve turns each status into a progress dialog, a toast or an
 * event on LiveEventBus. The close button posts "qa_add_dismiss" and a successful submit posts
 * "qa_add_success"; QaAddPopup listens for both and dismisses itself. Error codes 40001 and 40008
 * are passed on to LogoutUtils.logOut() and to the "handler_999" event.
 */
package com.ixlavia.app.ui.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.Observer
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.StudyTypeBean
import com.ixlavia.app.data.bean.body.AddQuestionBody
import com.ixlavia.app.data.vm.QaAddViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_qa_add.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class QaAddFragment : BaseVMFragment<QaAddViewModel>() {

    override fun setLayoutResId(): Int = R.layout.fragment_qa_add

    companion object {

        /**
         * Puts the bean, which may be null, into the arguments under the key "StudyTypeBean".
         * mStudyTypeBean reads it back with the same key, so the two strings must match.
         */
        fun newInstance(studyTypeBean: StudyTypeBean?): QaAddFragment {
            return QaAddFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("StudyTypeBean", studyTypeBean)
                }
            }
        }

    }

    /**
     * Read once, on first use. It is null when there are no arguments or no bean, and then every
     * id in AddQuestionBody is null.
     */
    private val mStudyTypeBean by lazy { arguments?.getParcelable<StudyTypeBean>("StudyTypeBean") }


    override fun initView() {

        ivClose.setOnClickListener {
            LiveEventBus.get("qa_add_dismiss", Boolean::class.java).post(true)
        }

        // Sends the question on the Done action, or on an unspecified action that has no key event
        // or comes from a key-down. The second case keeps a hardware Enter from submitting twice,
        // once for down and once for up.
        etContent.setOnEditorActionListener { v, actionId, event ->
            if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED && (event == null || event.action == KeyEvent.ACTION_DOWN)) || actionId == EditorInfo.IME_ACTION_DONE) {
                if (etContent.getTextEx().isEmpty()) {
                    showToast("请先输入问题")
                } else {
                    // Arguments go in the order classId, classroomID, courseId, studentId, then
                    // the question text.
                    val body = AddQuestionBody(
                        mStudyTypeBean?.classId,
                        mStudyTypeBean?.classroomID,
                        mStudyTypeBean?.courseId,
                        mStudyTypeBean?.studentId,
                        etContent.getTextEx()
                    )
                    mViewModel.addClassroomQuestion(body)
                }
            }
            // Returns true for every editor action, including ones the condition above ignores, so
            // the listener consumes them all.
            true
        }


    }

    override fun initData() {

    }

    override fun initVM(): QaAddViewModel = getViewModel()

    override fun startObserve() {
        // Each field of the model is checked on its own, so one status can both dismiss the dialog
        // and show a toast.
        mViewModel.mAddQuestionStatus.observe(this, Observer { model ->
            with(model) {

                showLoading?.let {
                    if (it) showProgressDialog("正在加载")
                    else dismissProgressDialog()
                }

                // On success the dialog is closed before "qa_add_success" is posted, because the
                // popup dismisses itself when that event arrives.
                showEnd?.let {
                    if (it) {
                        dismissProgressDialog()
                        showToast("提问成功")
                        LiveEventBus.get("qa_add_success", Boolean::class.java).post(true)
                    }
                }

                // Any error message closes the dialog and is shown as it is.
                showError?.let {
                    dismissProgressDialog()
                    showToast(it)
                }

                // Error code 40001 logs the user out. The check for 40008 below is separate, so
                // each code gets its own handling.
                errorCode?.let {
                    if (it == 40001) {
                        LogoutUtils.logOut()
                    }
                }

                errorCode?.let {
                    if (it == 40008) {
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                    }
                }

            }
        })
    }


}

/*
 * Lets the user rate a course on a bar from 1 to 5, write a text and submit both through
 * CourseAddAppraiseViewModel as an AddEvaluationBody. The ids and the course name come from intent
 * extras that startActivity writes. Nothing is loaded up front. startObserve reacts to
 * mAddAppraiseStatus by showing or dismissing a progress dialog and toasting errors. On success it
 * posts true on the "add_appraise" channel and closes the screen.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.body.AddEvaluationBody
import com.ixlavia.app.data.vm.CourseAddAppraiseViewModel
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.courseName
import com.jeremyliao.liveeventbus.LiveEventBus
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlinx.android.synthetic.main.activity_course_add_appraise.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CourseAddAppraiseActivity : BaseVMActivity<CourseAddAppraiseViewModel>() {

    private val mStudentId by lazy { intent.extras?.getString("StudentId") }
    private val mCourseId by lazy { intent.extras?.getString("CourseId") }
    private val mCourseName by lazy { intent.extras?.getString("CourseName") }
    private val mClassId by lazy { intent.extras?.getString("ClassId") }

    override fun initVM(): CourseAddAppraiseViewModel = getViewModel()

    override fun setLayoutId(): Int = R.layout.activity_course_add_appraise

    companion object {
        fun startActivity(
            context: Context,
            studentId: String?,
            courseId: String?,
            courseName: String?,
            classId: String?
        ) {
            val intent = Intent(context, CourseAddAppraiseActivity::class.java)
            val bundle = Bundle()
            bundle.putString("StudentId", studentId)
            bundle.putString("CourseId", courseId)
            bundle.putString("CourseName", courseName)
            bundle.putString("ClassId", classId)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                finish()
            }
        }

        tvCourseName.text = mCourseName
        ratingBar.apply {
            // Only whole values from 1 to 5 change the label; any other rating, such as a half
            // step, keeps the previous label text.
            setOnRatingChangeListener { ratingBar, rating, fromUser ->
                when (rating) {
                    1F -> {
                        tvRatingTip.text = "极差"
                    }
                    2F -> {
                        tvRatingTip.text = "差"
                    }
                    3F -> {
                        tvRatingTip.text = "良好"
                    }
                    4F -> {
                        tvRatingTip.text = "不错"
                    }
                    5F -> {
                        tvRatingTip.text = "优秀"
                    }
                }
            }
        }

        // The label is set directly next to the rating, so the initial text does not depend on the
        // listener firing for a change made in code.
        ratingBar.rating = 5F
        tvRatingTip.text = "优秀"

        btnAppraise.setOnClickListener {
            val content = etContent.textEx
            // Empty text stops the submit with a toast, and no request is sent.
            if (content.isEmpty()) {
                showToast("请输入评价内容")
            } else {
                // The two bodies differ only in the third argument: "1" when checkBox is checked
                // and "0" otherwise. The course name comes from the imported courseName, not from
                // the CourseName extra. The rating is sent as text, so a rating of 4 goes out as
                // "4.0".
                if (checkBox.isChecked) {
                    val body = AddEvaluationBody(
                        mClassId,
                        etContent.textEx,
                        "1",
                        mCourseId,
                        courseName,
                        "0",
                        ratingBar.rating.toString()
                    )
                    mViewModel.addEvaluation(body)
                } else {
                    val body = AddEvaluationBody(
                        mClassId,
                        etContent.textEx,
                        "0",
                        mCourseId,
                        courseName,
                        "0",
                        ratingBar.rating.toString()
                    )
                    mViewModel.addEvaluation(body)
                }
            }
        }
    }

    /**
     * Nothing is fetched before the user submits.
     */
    override fun initData() {
    }

    override fun startObserve() {
        mViewModel.mAddAppraiseStatus.observe(this) { model ->
            if (model.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }

            // A success posts true on the "add_appraise" channel first, and then finish closes
            // this screen.
            if (model.showSuccess != null) {
                showToast("评价成功")
                LiveEventBus.get("add_appraise", Boolean::class.java).post(true)
                finish()
            }

            // The dialog is dismissed here as well, and the text from showError is shown as a
            // toast.
            model.showError?.let { showError ->
                dismissProgressDialog()
                showToast(showError)
            }

            // These checks run after the other branches; 40001 calls LogoutUtils.logOut and 40008
            // posts true on "handler_999".
            if (model.errorCode?.toInt() == 40001) {
                LogoutUtils.logOut()
            }

            if (model.errorCode?.toInt() == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java)
                    .post(true)
            }
        }
    }
}

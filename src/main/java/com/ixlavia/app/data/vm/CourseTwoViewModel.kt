/*
 * Sends course activity requests and delivers their results to the UI through LiveData. Each
 * public method starts a job with launchUI, switches to the IO dispatcher, and passes the
 * repository one of the LiveData fields below. Observers of that field see the outcome; the
 * returned Job is only a handle on the request.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ActivityDetailBean
import com.ixlavia.app.data.bean.ExamActivityDetailBean
import com.ixlavia.app.data.bean.ReportRecordBean
import com.ixlavia.app.data.bean.body.ActivityDetailBody
import com.ixlavia.app.data.bean.body.StudyProcessBody
import com.ixlavia.app.data.repository.CourseTwoRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class CourseTwoViewModel(private val repository: CourseTwoRepository) :BaseViewModel(){

    /**
     * Evaluation and exam results use the same ExamActivityDetailBean element type but go to
     * separate fields, so observers can tell the two requests apart.
     */
    val mEvaluateStatus = MutableLiveData<ListModel<ExamActivityDetailBean>>()

    /**
     * Filled by getActivityDetail, not by a method named for exams.
     */
    val mExamStatus = MutableLiveData<ListModel<ExamActivityDetailBean>>()

    val mReportRecordStatus = MutableLiveData<ListModel<ReportRecordBean>>()

    /**
     * Result of reporting study progress, wrapped as Int.
     */
    val mReportStatus = MutableLiveData<ListModel<Int>>()

    val mDetailStatus = MutableLiveData<ListModel<ActivityDetailBean>>()




    fun getEvaluateActivityDetail(body: ActivityDetailBody): Job = launchUI {
        // withContext suspends the launched coroutine until the repository call returns, so that
        // work runs off the caller's thread.
        withContext(Dispatchers.IO){
            repository.getEvaluateActivityDetail(body, mEvaluateStatus)
        }
    }

    fun getActivityDetail(body: ActivityDetailBody): Job = launchUI{
        withContext(Dispatchers.IO){
            repository.getActivityDetail(body,mExamStatus)
        }
    }

    /**
     * The arguments pass through unchanged and in the same order. Swapping two of these String
     * parameters would still compile but would send the wrong ids.
     */
    fun getReportRecord(activityContentId: String, activityId: String, bizId: String, bizType: String, userId: String): Job = launchUI {
        withContext(Dispatchers.IO){
            repository.getReportRecord(activityContentId,activityId,bizId,bizType,userId,mReportRecordStatus)
        }
    }

    fun reportStudyProcess(body: StudyProcessBody): Job = launchUI{
        withContext(Dispatchers.IO){
            repository.reportStudyProcess(body,mReportStatus)
        }
    }

    fun getUserActivityContentDetail(activityContentId: String, activityId: String, classId: String, userId: String): Job = launchUI {
        withContext(Dispatchers.IO){
            repository.getUserActivityContentDetail(activityContentId,activityId,classId,userId,mDetailStatus)
        }
    }
}

/*
 * Wraps calls on the injected remote data source for activity details, report records and
 * study-progress reporting, turning each one into a sequence of states on a caller-supplied
 * LiveData. Every method follows the same order: post a loading state, suspend on the remote call,
 * then post one final state chosen by the ResultData branch. The class keeps no state of its own
 * beyond the data source.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ActivityDetailBean
import com.ixlavia.app.data.bean.ExamActivityDetailBean
import com.ixlavia.app.data.bean.ReportRecordBean
import com.ixlavia.app.data.bean.body.ActivityDetailBody
import com.ixlavia.app.data.bean.body.StudyProcessBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class CourseTwoRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * Posts loading, then either the evaluation detail as showSuccess or the message and code.
     * ErrorMessage and Error map to the same failure state. A null listModel still triggers the
     * request, but every result is dropped.
     */
    suspend fun getEvaluateActivityDetail(body: ActivityDetailBody?,listModel: MutableLiveData<ListModel<ExamActivityDetailBean>>?){
        // postValue hands the value to the main thread, so if the result is posted before that
        // delivery runs, observers may see only the final state.
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getEvaluateActivityDetail(body)
        when(result){
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data,showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
        }
    }

    /**
     * Same flow as getEvaluateActivityDetail but against a different remote call. Both deliver
     * ExamActivityDetailBean, so one observer type serves either.
     */
    suspend fun getActivityDetail(body: ActivityDetailBody?,listModel:MutableLiveData<ListModel<ExamActivityDetailBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getActivityDetail(body)
        when(result){
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data,showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
        }
    }

    /**
     * All five ids are forwarded unchanged, nulls included, with no checks here.
     */
    suspend fun getReportRecord(activityContentId:String?,activityId:String?,bizId:String?,bizType:String?,userId:String?,listModel:MutableLiveData<ListModel<ReportRecordBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getReportRecord(activityContentId,activityId,bizId,bizType,userId)
        when(result){
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data,showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
        }
    }

    /**
     * On success the returned data is not exposed. The final state carries showEnd = true and no
     * showSuccess, so observers must watch showEnd to detect completion.
     */
    suspend fun reportStudyProcess(body: StudyProcessBody?,listModel:MutableLiveData<ListModel<Int>>?){
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.reportStudyProcess(body)
        when(result){
            is ResultData.Success -> listModel?.postValue(ListModel(showLoading = false,showEnd = true))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
        }
    }

    /**
     * Fetches one user's detail for an activity content within a class, following the same
     * loading-then-result sequence.
     */
    suspend fun getUserActivityContentDetail(activityContentId:String?,activityId:String?,classId:String?,userId:String?,listModel:MutableLiveData<ListModel<ActivityDetailBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getUserActivityContentDetail(activityContentId,activityId,classId,userId)
        when(result){
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data,showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
        }
    }
}

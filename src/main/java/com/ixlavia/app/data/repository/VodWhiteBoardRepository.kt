/*
 * Wraps four remote calls used during video and live classroom study: fetching the public IP,
 * reporting study progress, reading a student's classroom state and updating online time. Each
 * method follows one pattern. It posts loading, awaits RemoteDataSource, then posts the payload as
 * showSuccess, or showEnd for calls with no payload, or the error message and code. Callers own
 * the LiveData and may pass null to fire the request without observing it. The methods share no
 * state, so they can be called in any order.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ClassroomSituationBean
import com.ixlavia.app.data.bean.PublicIpBean
import com.ixlavia.app.data.bean.body.StudyProcessBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class VodWhiteBoardRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * 获取公网IP
     */
    suspend fun getPublicIp(listModel: MutableLiveData<ListModel<PublicIpBean>>?){

        // Loading is posted first; every outcome below clears it.
        listModel?.postValue(ListModel(showLoading = true))

        // On ErrorMessage or Error the failure is posted with loading cleared.
        val data = remoteDataSource.getPublicIp()
        when (data) {
            is ResultData.Success -> {
                listModel?.postValue(
                    ListModel(
                        showSuccess = data.data,
                        showLoading = false
                    )
                )
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
            }
        }
    }

    /**
     * 提交学习进度
     */
    suspend fun reportStudyProcess(body: StudyProcessBody, listModel: MutableLiveData<ListModel<Int>>?) {
        //显示loading
        listModel?.postValue(ListModel(showLoading = true))

        val data = remoteDataSource.reportStudyProcess(body)
        when (data) {
            is ResultData.Success -> {
                // Success carries no data here, so observers of this Int model see only showEnd =
                // true.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
            }
        }
    }

    /**
     * 获取学生直播研讨课的状态
     */
    suspend fun getStudentClassroomSituation(
        classroomId: String?, studentId: String?, classId: String?, courseId: String?,
        listModel: MutableLiveData<ListModel<ClassroomSituationBean>>?
    ) {
        // postValue only schedules delivery to the main thread. If the request finishes before
        // that delivery runs, observers may receive only the final state and never this loading
        // state.
        listModel?.postValue(ListModel(showLoading = true))

        // All four ids are forwarded unchanged, nulls included, because this method does no
        // checking before the request.
        val data = remoteDataSource.getStudentClassroomSituation(classroomId, studentId, classId, courseId)
        when (data) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = data.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
            }
        }
    }

    /**
     * 更新直播研讨课在线时长数据
     */
    suspend fun updateClassroomStudy(
        classroomId: String?, lastStudyTime: String?, studentId: String?, studyDuration: Long,
        classId: String?, courseId: String?, learnIp: String?, isFinishedVideo: Int,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))

        // Arguments are passed by position, so their order must match the remote method's
        // parameters. Swapping two String arguments would still compile.
        val data = remoteDataSource.updateClassroomStudy(
            classroomId, lastStudyTime, studentId, studyDuration, classId, courseId, learnIp, isFinishedVideo
        )
        when (data) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
            }
            is ResultData.Error -> {
                // Error and ErrorMessage produce identical states, so observers cannot tell them
                // apart from the ListModel alone.
                listModel?.postValue(ListModel(showLoading = false, showError = data.message, errorCode = data.code))
            }
        }
    }



}

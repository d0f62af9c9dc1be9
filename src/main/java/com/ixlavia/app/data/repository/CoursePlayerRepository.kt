/*
 * Wraps remote course-player calls so each one reports its progress through a caller-supplied
 * MutableLiveData of ListModel. Every method follows the same sequence: post a loading state,
 * suspend on the matching RemoteDataSource call, then post one final state built from the
 * ResultData branch that came back. Because postValue is used, the methods can run on any
 * coroutine dispatcher, and observers receive the values on the main thread. The repository keeps
 * no state of its own beyond the injected data source.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ClassRoomDetailBean
import com.ixlavia.app.data.bean.ClassroomSituationBean
import com.ixlavia.app.data.bean.StudentEvaluateBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

/**
 * The data source is the only dependency and every method shares it; nothing is cached or retried
 * here, so each call reaches the remote source once.
 */
class CoursePlayerRepository constructor(private val remoteDataSource: RemoteDataSource) {

    /**
     * listModel is nullable: when it is null the request still runs, but its outcome is dropped
     * without notice, so callers that need the result must pass a LiveData.
     */
    suspend fun getClassRoomDetail(id: String?, listModel: MutableLiveData<ListModel<ClassRoomDetailBean>>?) {
        // If the remote call finishes before the main thread handles this post, LiveData's
        // postValue keeps only the latest pending value, so observers may see the final state
        // without ever seeing loading=true.
        listModel?.postValue(ListModel(showLoading = true))
        val resultData = remoteDataSource.getClassRoomDetail(id)
        when (resultData) {
            is ResultData.Success -> {
                // showLoading is set to false together with the data, so one observed value both
                // hides the loading indicator and delivers the bean.
                listModel?.postValue(ListModel(showSuccess = resultData.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                // ErrorMessage and Error map to the same ListModel, so observers cannot tell which
                // branch produced the message; both branches must change if one needs different
                // handling.
                listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
        }
    }

    /**
     * studyDuration is the only non-null argument and is forwarded as is; no unit conversion
     * happens here.
     */
    suspend fun updateClassroomStudy(
        classroomId: String?,
        lastStudyTime: String?,
        studentId: String?,
        studyDuration: Long,
        classId : String?,
        courseId : String?,
        listModel: MutableLiveData<ListModel<Int> >?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        val resultData = remoteDataSource.updateClassroomStudy(classroomId, lastStudyTime, studentId, studyDuration, classId,courseId)
        when (resultData) {
            is ResultData.Success -> {
                // The success payload is not forwarded: observers learn of completion only through
                // showEnd=true, so this LiveData is typed Int yet never carries showSuccess.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
        }
    }

    /**
     * The classroom, student, class and course ids are passed in this order to the data source;
     * all four are String?, so swapping two of them still compiles.
     */
    suspend fun getStudentClassroomSituation(classroomId: String?, studentId: String?,classId : String?,courseId : String?, listModel: MutableLiveData<ListModel<ClassroomSituationBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val resultData = remoteDataSource.getStudentClassroomSituation(classroomId, studentId,classId,courseId)
        when (resultData) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = resultData.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
        }
    }


    suspend fun getStudentEvaluate(classId:String?,studentId:String?,relateId:String?,evaluateType:String?, listModel: MutableLiveData<ListModel<StudentEvaluateBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val resultData = remoteDataSource.getStudentEvaluate(classId,studentId,relateId,evaluateType)
        when (resultData) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = resultData.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
        }
    }

    /**
     * Submits an evaluation and posts the returned StudentEvaluateBean, the same type
     * getStudentEvaluate delivers, so one LiveData can serve both the read and the write.
     */
    suspend fun studentEvaluate(classId:String?,studentId:String?,relateId:String?,evaluateType:String?,evaluateLevel:String?, listModel: MutableLiveData<ListModel<StudentEvaluateBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val resultData = remoteDataSource.studentEvaluate(classId,studentId,relateId,evaluateType,evaluateLevel)
        when (resultData) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = resultData.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
        }
    }

}

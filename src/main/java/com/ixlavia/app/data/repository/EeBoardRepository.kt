/*
 * Wraps five classroom calls on the remote data source and turns each reply into states pushed
 * through a caller-supplied MutableLiveData of ListModel. Every method follows one sequence: post
 * a loading state, suspend on the remote call, then post one outcome state chosen by the kind of
 * ResultData returned. The three read calls pass the payload on as a success state. The two write
 * calls post only an end flag.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.ClassRoomDetailBean
import com.ixlavia.app.data.bean.ClassroomSituationBean
import com.ixlavia.app.data.bean.StudentLikeBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

/**
 * The injected data source is the only field; each method receives the LiveData to update as a
 * parameter instead of holding one.
 */
class EeBoardRepository constructor(private val remoteDataSource: RemoteDataSource) {
    //获取课堂详情
    suspend fun getClassRoomDetail(id: String?, data: MutableLiveData<ListModel<ClassRoomDetailBean>>?) {
        // With a null LiveData nothing is posted, but the remote call below still runs; postValue
        // hands off to the main thread, so a quick reply can replace this loading state before
        // observers see it.
        data?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getClassRoomDetail(id)) {
            is ResultData.Success -> {
                data?.postValue(ListModel(showSuccess = result.data))
            }
            is ResultData.ErrorMessage -> {
                // The ErrorMessage and Error branches build the same error state, carrying the
                // message and code through unchanged.
                data?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                data?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
        }
    }

    // 更新学生课堂学习进度
    suspend fun updateClassroomStudy(classroomId: String?, lastStudyTime: String?, studentId: String?, studyDuration: Long, classId: String?, courseId: String?, data: MutableLiveData<ListModel<Int>>?) {
        data?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.updateClassroomStudy(classroomId, lastStudyTime, studentId, studyDuration, classId, courseId)) {
            is ResultData.Success -> {
                // The success payload is dropped here; observers learn only that the update
                // finished, through the end flag.
                data?.postValue(ListModel(showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                data?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                data?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
        }
    }

    // 获取学生课堂完成情况
    suspend fun getStudentClassroomSituation(classroomId: String?, studentId: String?, classId: String?, courseId: String?, data: MutableLiveData<ListModel<ClassroomSituationBean>>?) {
        data?.postValue(ListModel(showLoading = true))
        // All four ids are forwarded as given, nulls included; this layer does no checking of its
        // own.
        when (val result = remoteDataSource.getStudentClassroomSituation(classroomId, studentId, classId, courseId)) {
            is ResultData.Success -> {
                data?.postValue(ListModel(showSuccess = result.data))
            }
            is ResultData.ErrorMessage -> {
                data?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                data?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
        }
    }

    // 学生是否点赞
    suspend fun getStudentLike(relateId: String?, relateType: String?, studentId: String?, data: MutableLiveData<ListModel<StudentLikeBean>>?) {
        data?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getStudentLike(relateId, relateType,studentId)) {
            is ResultData.Success -> {
                // result.data becomes the success payload, typed StudentLikeBean by the LiveData
                // parameter.
                data?.postValue(ListModel(showSuccess = result.data))
            }
            is ResultData.ErrorMessage -> {
                data?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                data?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
        }
    }

    // 学生点赞
    suspend fun studentLike(relateId: String?, relateType:String?,studentId: String?, classId: String?, data: MutableLiveData<ListModel<Int>>?) {
        data?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.studentLike(relateId, relateType, studentId,classId)) {
            is ResultData.Success -> {
                // As in updateClassroomStudy, a successful like carries no data to the observer,
                // only showEnd.
                data?.postValue(ListModel(showEnd = true))
            }
            is ResultData.ErrorMessage -> {
                data?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
            is ResultData.Error -> {
                data?.postValue(ListModel(showError = result.message, errorCode = result.code))
            }
        }
    }
}

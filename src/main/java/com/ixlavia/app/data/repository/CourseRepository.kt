/*
 * Each method runs one remote request and reports its progress through a caller-supplied
 * MutableLiveData of ListModel. It first posts a loading model, then suspends on RemoteDataSource,
 * then posts one final model based on the ResultData variant returned. The repository keeps no
 * state of its own beyond the data source. Calls are independent of each other and must run inside
 * a coroutine.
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
 * The data source is injected, so a test double can replace the network.
 */
class CourseRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * 获取课堂详细数据
     */
    suspend fun getClassRoomDetail(id: String?, listModel: MutableLiveData<ListModel<ClassRoomDetailBean>>?) {
        // postValue can be called off the main thread. If the final model is posted before the
        // main thread dispatches this one, observers see only the final model.
        listModel?.postValue(ListModel(showLoading = true))
        // A null listModel turns every post into a no-op, but this request is still sent.
        val data =remoteDataSource.getClassRoomDetail(id)
        // ErrorMessage and Error both map to the same ListModel with message and code, so
        // observers cannot tell the two apart.
        when(data){
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = data.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = data.message,errorCode = data.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = data.message,errorCode = data.code))
        }
    }

    /**
     * 更新课程及课程内容的学习情况
     */
    suspend fun updateClassroomStudy(classroomId: String?,lastStudyTime: String?,studentId: String?,studyDuration: Long,classId: String?,courseId: String?,listModel: MutableLiveData<ListModel<Int>>?) {
        // The Int type parameter only fixes the LiveData type; none of the models posted here
        // carries an Int.
        listModel?.postValue(ListModel(showLoading = true))
        // Arguments are forwarded positionally, so their order must match the data source's
        // parameter order.
        val data =remoteDataSource.updateClassroomStudy(classroomId,lastStudyTime,studentId,studyDuration,classId,courseId)
        // On success, any payload is dropped and only showEnd = true is posted, so observers
        // should treat showEnd as completion.
        when (data) {
            is ResultData.Success -> listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    showLoading = false,
                    showError = data.message,
                    errorCode = data.code
                )
            )
            is ResultData.Error -> listModel?.postValue(
                ListModel(
                    showLoading = false,
                    showError = data.message,
                    errorCode = data.code
                )
            )
        }
    }

    /**
     * 获取课堂的学习数据
     */
    suspend fun getStudentClassroomSituation(classroomId: String?, studentId: String?, classId: String?, courseId: String?,listModel: MutableLiveData<ListModel<ClassroomSituationBean>>?) {
        // The first post clears any earlier success or error, because a new ListModel is built
        // with only showLoading set.
        listModel?.postValue(ListModel(showLoading = true))
        val data =remoteDataSource.getStudentClassroomSituation(classroomId,studentId,classId,courseId)
        // On success, the bean is delivered in showSuccess with loading turned off in the same
        // model.
        when (data) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = data.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    showLoading = false,
                    showError = data.message,
                    errorCode = data.code
                )
            )
            is ResultData.Error -> listModel?.postValue(
                ListModel(
                    showLoading = false,
                    showError = data.message,
                    errorCode = data.code
                )
            )
        }
    }

    /**
     * 获取课程的点赞情况
     */
    suspend fun getStudentLike(relateId: String?, relateType: String?, studentId: String?, listModel: MutableLiveData<ListModel<StudentLikeBean>>?) {
        // Every argument is nullable and is passed to the data source unchanged, without any check
        // here.
        listModel?.postValue(ListModel(showLoading = true))
        val data =remoteDataSource.getStudentLike(relateId,relateType,studentId)
        // The outcome lands in the same LiveData that received the loading model, so one observer
        // handles the whole sequence.
        when (data) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = data.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    showLoading = false,
                    showError = data.message,
                    errorCode = data.code
                )
            )
            is ResultData.Error -> listModel?.postValue(
                ListModel(
                    showLoading = false,
                    showError = data.message,
                    errorCode = data.code
                )
            )
        }
    }

    /**
     * 学生点赞
     */
    suspend fun studentLike(relateId: String?, relateType: String?, studentId: String?, classId: String?,  listModel: MutableLiveData<ListModel<Int>>?) {
        // Unlike getStudentLike, this call also sends classId along with the relate and student
        // ids.
        listModel?.postValue(ListModel(showLoading = true))
        val data =remoteDataSource.studentLike(relateId,relateType,studentId,classId)
        // As with updateClassroomStudy, success is signalled only by showEnd, with no returned
        // data.
        when (data) {
            is ResultData.Success -> listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    showLoading = false,
                    showError = data.message,
                    errorCode = data.code
                )
            )
            is ResultData.Error -> listModel?.postValue(
                ListModel(
                    showLoading = false,
                    showError = data.message,
                    errorCode = data.code
                )
            )
        }
    }
}

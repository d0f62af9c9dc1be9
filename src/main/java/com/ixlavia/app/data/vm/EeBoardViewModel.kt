/*
 * Fetches classroom details, study progress and like data, and records study time and student
 * likes. Each public method starts a coroutine through launchUI, moves the blocking repository
 * call onto Dispatchers.IO, and hands the repository the matching LiveData field that the UI
 * observes for the result.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ClassRoomDetailBean
import com.ixlavia.app.data.bean.ClassroomSituationBean
import com.ixlavia.app.data.bean.StudentLikeBean
import com.ixlavia.app.data.repository.EeBoardRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

//教务基准的vm
class EeBoardViewModel(val repository: EeBoardRepository) : BaseViewModel() {

    /**
     * Each field keeps only its latest value, so repeated or overlapping calls to the same method
     * overwrite each other's result in observers, in whatever order the calls finish.
     */
    val mDetailStatus: MutableLiveData<ListModel<ClassRoomDetailBean>> = MutableLiveData()
    val mUpdateStatus: MutableLiveData<ListModel<Int>> = MutableLiveData()
    val mSituationStatus: MutableLiveData<ListModel<ClassroomSituationBean>> = MutableLiveData()
    val mStudentLikeStatus: MutableLiveData<ListModel<StudentLikeBean>> = MutableLiveData()
    val mLikeStatus: MutableLiveData<ListModel<Int>> = MutableLiveData()

    //教室详情
    fun getClassRoomDetail(id: String?) = launchUI {
        // The repository runs on an IO thread here, so any write it makes to these LiveData fields
        // must use postValue; setValue is main-thread only.
        withContext(Dispatchers.IO) {
            repository.getClassRoomDetail(id, mDetailStatus)
        }
    }

    //更新学习记录
    fun updateClassroomStudy(
            classroomId: String?,
            lastStudyTime: String?,
            studentId: String?,
            studyDuration:Long,
            classId: String?,
            courseId: String?
    ) = launchUI {
        withContext(Dispatchers.IO) {
            // studyDuration is the only non-null argument; every other nullable value is passed
            // through unchanged.
            repository.updateClassroomStudy(classroomId,lastStudyTime,studentId,studyDuration,classId,courseId,mUpdateStatus)
        }
    }
    //完成情况
    fun getStudentClassroomSituation(classroomId: String?,
    studentId: String?,
    classId: String?,courseId: String?,) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getStudentClassroomSituation(classroomId,studentId, classId,courseId,mSituationStatus)
        }
    }
    //获取评论点赞情况
    fun getStudentLike(relateId: String?, relateType: String?, studentId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getStudentLike(relateId,relateType,studentId,mStudentLikeStatus)
        }
    }
    //学生点赞
    fun studentLike(relateId: String?, relateType: String?, studentId: String?,classId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            // mLikeStatus is separate from mStudentLikeStatus, so a new like does not replace the
            // fetched like state.
            repository.studentLike(relateId,relateType,studentId,classId,mLikeStatus)
        }
    }
}

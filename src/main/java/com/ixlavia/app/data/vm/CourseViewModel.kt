/*
 * Exposes course and classroom requests to the screen layer. Each public method starts a coroutine
 * through launchUI, moves to the IO dispatcher with withContext, and hands its arguments plus one
 * of the five LiveData fields to CourseRepository. Nothing is returned with the data itself;
 * callers observe the field tied to that request.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.ClassRoomDetailBean
import com.ixlavia.app.data.bean.ClassroomSituationBean
import com.ixlavia.app.data.bean.StudentLikeBean
import com.ixlavia.app.data.repository.CourseRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class CourseViewModel(private val repository: CourseRepository) : BaseViewModel(){

    val mDetailStatus = MutableLiveData<ListModel<ClassRoomDetailBean>>()

    /**
     * Update and like requests each get their own Int field, so the outcome of one never
     * overwrites the value observed for the other.
     */
    val mUpdateStatus = MutableLiveData<ListModel<Int>>()

    val mSituationStatus = MutableLiveData<ListModel<ClassroomSituationBean>>()

    val mStudentLikeStatus = MutableLiveData<ListModel<StudentLikeBean>>()

    val mLikeStatus = MutableLiveData<ListModel<Int>>()

    fun getClassRoomDetail(id: String?) = launchUI {
        // withContext suspends the launched coroutine until the repository call finishes on the IO
        // pool, keeping that work off the calling thread.
        withContext(Dispatchers.IO){
            repository.getClassRoomDetail(id,mDetailStatus)
        }
    }

    fun updateClassroomStudy(
        classroomId: String?,
        lastStudyTime: String?,
        studentId: String?,
        studyDuration: Long,
        classId: String?,
        courseId: String?
    ) = launchUI {
        withContext(Dispatchers.IO){
            // studyDuration is the only non-null parameter; the other values are passed through as
            // given, nulls included.
            repository.updateClassroomStudy(classroomId,lastStudyTime,studentId,studyDuration,classId,courseId,mUpdateStatus)
        }
    }

    fun getStudentClassroomSituation(
        classroomId: String?,
        studentId: String?,
        classId: String?,
        courseId: String?
    ) = launchUI {
        withContext(Dispatchers.IO){
            repository.getStudentClassroomSituation(classroomId,studentId,classId,courseId,mSituationStatus)
        }
    }

    fun getStudentLike(relateId: String?, relateType: String?, studentId: String?) = launchUI {
        withContext(Dispatchers.IO){
            repository.getStudentLike(relateId,relateType,studentId,mStudentLikeStatus)
        }
    }

    /**
     * Unlike getStudentLike, this also sends classId and writes to mLikeStatus instead of
     * mStudentLikeStatus.
     */
    fun studentLike(relateId: String?, relateType: String?, studentId: String?, classId: String?) = launchUI {
        withContext(Dispatchers.IO){
            repository.studentLike(relateId,relateType,studentId,classId,mLikeStatus)
        }
    }



}

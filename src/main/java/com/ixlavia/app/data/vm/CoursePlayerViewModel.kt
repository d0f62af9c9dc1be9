/*
 * Exposes course-player server operations to the UI. Each public method starts a coroutine through
 * launchUI, switches to the IO dispatcher and passes its arguments to CoursePlayerRepository
 * together with one of five MutableLiveData holders. No method returns data itself. Observers get
 * results only through the holder given to the repository, so each operation has its own holder
 * and the UI must observe the matching one.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ClassRoomDetailBean
import com.ixlavia.app.data.bean.ClassroomSituationBean
import com.ixlavia.app.data.bean.StudentEvaluateBean
import com.ixlavia.app.data.repository.CoursePlayerRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CoursePlayerViewModel(private val repository: CoursePlayerRepository) : BaseViewModel() {

    val mDetailStatus = MutableLiveData<ListModel<ClassRoomDetailBean>>()

    val mUpdateStatus = MutableLiveData<ListModel<Int>>()

    val mSituationStatus = MutableLiveData<ListModel<ClassroomSituationBean>>()

    val mStudentEvaluateStatus = MutableLiveData<ListModel<StudentEvaluateBean>>()

    /**
     * Holds the result of submitting an evaluation, while mStudentEvaluateStatus holds the fetched
     * one, so the two stay apart even though both carry StudentEvaluateBean.
     */
    val mEvaluateStatus = MutableLiveData<ListModel<StudentEvaluateBean>>()

    fun getClassRoomDetail(id: String?) = launchUI {
        // Runs the repository call off the main thread; every method below repeats this pattern.
        withContext(Dispatchers.IO) {
            repository.getClassRoomDetail(id, mDetailStatus)
        }
    }

    /**
     * All arguments except studyDuration are nullable and are forwarded unchanged.
     */
    fun updateClassroomStudy(
        classroomId: String?,
        lastStudyTime: String?,
        studentId: String?,
        studyDuration: Long,
        classId: String?,
        courseId: String?
    ) = launchUI {
        withContext(Dispatchers.IO) {
            repository.updateClassroomStudy(
                classroomId,
                lastStudyTime,
                studentId,
                studyDuration,
                classId,
                courseId,
                mUpdateStatus
            )
        }
    }

    fun getStudentClassroomSituation(classroomId: String?, studentId: String?, classId: String?, courseId: String?) =
        launchUI {
            withContext(Dispatchers.IO) {
                repository.getStudentClassroomSituation(classroomId, studentId, classId, courseId, mSituationStatus)
            }
        }

    fun getStudentEvaluate(classId: String?, studentId: String?, relateId: String?, evaluateType: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getStudentEvaluate(classId, studentId, relateId, evaluateType, mStudentEvaluateStatus)
        }
    }

    /**
     * Its result lands in mEvaluateStatus, not in mStudentEvaluateStatus.
     */
    fun studentEvaluate(classId: String?, studentId: String?, relateId: String?, evaluateType: String?, evaluateLevel: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.studentEvaluate(classId, studentId, relateId, evaluateType, evaluateLevel, mEvaluateStatus)
        }
    }

}

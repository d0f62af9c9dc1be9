/*
 * Coordinates four requests about classroom study (public IP lookup, progress reporting, and
 * reading and updating a student's situation) by starting a coroutine per call and handing the
 * repository both the request data and a LiveData holder. Results reach the UI only through
 * observers of those holders, never as return values, so callers must observe the matching field
 * before or after calling.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.ClassroomSituationBean
import com.ixlavia.app.data.bean.PublicIpBean
import com.ixlavia.app.data.bean.body.StudyProcessBody
import com.ixlavia.app.data.repository.VodWhiteBoardRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * The injected repository is the only data source, and the four LiveData fields are the only state
 * this class holds.
 */
class VodWhiteBoardViewModel(private val repository: VodWhiteBoardRepository) : BaseViewModel() {

    /**
     * 公网IP地址Model
     */
    val mIpStatus: MutableLiveData<ListModel<PublicIpBean>> = MutableLiveData()

    /**
     * 报告学习进度Model
     */
    val mReportStatus: MutableLiveData<ListModel<Int>> = MutableLiveData()

    /**
     * 课程学习情况Model
     */
    val mSituationStatus: MutableLiveData<ListModel<ClassroomSituationBean>> = MutableLiveData()

    /**
     * 更新学习情况Model
     */
    val mUpdateStatus: MutableLiveData<ListModel<Int>> = MutableLiveData()

    /**
     * 获取公网IP地址
     */
    fun getPublicIp() = launchIO {
        // Unlike the other three methods, this one has no withContext switch; it relies on
        // launchIO alone.
        repository.getPublicIp(mIpStatus)
    }

    /**
     * 报告学习进度
     */
    fun reportStudyProcess(body: StudyProcessBody) = launchUI {
        // The repository call runs on the IO dispatcher, and the launched coroutine suspends until
        // it returns.
        withContext(Dispatchers.IO) {
            repository.reportStudyProcess(body, mReportStatus)
        }
    }

    /**
     * 获取学生课程学习情况
     *
     * @param classroomId 课程ID
     * @param studentId 学生ID
     * @param classId 班级ID
     * @param courseId 课程ID
     */
    fun getStudentClassroomSituation(classroomId: String?, studentId: String?, classId: String?, courseId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            // Nullable IDs are forwarded unchecked; the repository decides how to handle null.
            repository.getStudentClassroomSituation(classroomId, studentId, classId, courseId, mSituationStatus)
        }
    }

    /**
     * 更新课程学习情况
     *
     * @param classroomId 课程ID
     * @param lastStudyTime 上次学习时间
     * @param studentId 学生ID
     * @param studyDuration 学习时长
     * @param classId 班级ID
     * @param courseId 课程ID
     * @param learnIp 公网出口IP
     * @param isFinishedVideo 是否完成视频学习
     */
    fun updateClassroomStudy(classroomId: String?, lastStudyTime: String?, studentId: String?,
                             studyDuration: Long, classId: String?, courseId: String?,
                             learnIp: String?, isFinishedVideo: Int) = launchUI {
        withContext(Dispatchers.IO) {
            // Several arguments are String?, so a swapped order would still compile; keep this
            // order matching the repository's parameters.
            repository.updateClassroomStudy(classroomId, lastStudyTime, studentId, studyDuration,
                    classId, courseId, learnIp, isFinishedVideo, mUpdateStatus)
        }
    }
}

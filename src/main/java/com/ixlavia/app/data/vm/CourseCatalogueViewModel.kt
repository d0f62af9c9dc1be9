/*
 * Fetches a course's plan detail, chapter list and progress situation for a class and course
 * through the repository, running each request inside launchUI. Each fetch hands its own LiveData
 * field to the repository, and no call depends on another, so they can run in any order.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CourseCatalogueOneBean
import com.ixlavia.app.data.bean.CoursePlanDetailBean
import com.ixlavia.app.data.bean.CourseSituationBean
import com.ixlavia.app.data.repository.CourseCatalogueRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CourseCatalogueViewModel(private val repository: CourseCatalogueRepository) : BaseViewModel() {
    val mCoursePlanStatus = MutableLiveData<ListModel<CoursePlanDetailBean>>()
    /**
     * Chapter results arrive as a list of CourseCatalogueOneBean inside one ListModel, unlike the
     * single-bean fields.
     */
    val mCourseChapterStatus = MutableLiveData<ListModel<List<CourseCatalogueOneBean>>>()
    val mCourseSituationStatus = MutableLiveData<ListModel<CourseSituationBean>>()

    fun getCoursePlanDetail(classId: String?, courseId: String?) = launchUI {
        // Runs the repository call on Dispatchers.IO; the nullable ids are passed through
        // unchecked.
        withContext(Dispatchers.IO) {
            repository.getCoursePlanDetail(classId, courseId, mCoursePlanStatus)
        }
    }

    fun getCourseChapter(classId: String?, courseId: String?, studentId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getCourseChapter(classId, courseId, studentId, mCourseChapterStatus)
        }
    }

    fun getCourseSituation(classId: String?, courseId: String?, studentId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getCourseSituation(classId, courseId, studentId, mCourseSituationStatus)
        }
    }
}

/*
 * Exposes two LiveData holders, each paired with a loader that runs its repository call on
 * Dispatchers.IO inside launchUI and hands that holder to the repository instead of returning
 * data.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ClassRoomDetailBean
import com.ixlavia.app.data.bean.CourseCatalogueOneBean
import com.ixlavia.app.data.repository.OtherCourseRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class OtherCourseViewModel(private val repository: OtherCourseRepository) : BaseViewModel() {


    val mCourseChapterStatus = MutableLiveData<ListModel<List<CourseCatalogueOneBean>>>()
    /**
     * Nullable ids go to the repository unchanged, and the returned Job lets a caller cancel the
     * request.
     */
    fun getCourseChapter(classId: String?, courseId: String?, studentId: String?): Job = launchUI {
        withContext(Dispatchers.IO) {
            repository.getCourseChapter(classId, courseId, studentId, mCourseChapterStatus)
        }
    }

    /**
     * Every getClassRoomDetail call shares this one holder.
     */
    val mDetailStatus = MutableLiveData<ListModel<ClassRoomDetailBean>>()
    fun getClassRoomDetail(id: String?): Job = launchUI {
        withContext(Dispatchers.IO) {
            repository.getClassRoomDetail(id, mDetailStatus)
        }
    }
    
}

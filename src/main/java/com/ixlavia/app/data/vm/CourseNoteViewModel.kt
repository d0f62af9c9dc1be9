/*
 * Gives the UI course-note counts, pages and deletions. Each method starts a coroutine with
 * launchUI and runs its repository call on the IO dispatcher, passing the LiveData field that
 * holds that request's result.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.ClassroomNodesBean
import com.ixlavia.app.data.bean.ClassroomNodesCountBean
import com.ixlavia.app.data.bean.body.ClassroomNodesBody
import com.ixlavia.app.data.bean.body.ClassroomNotesPageBody
import com.ixlavia.app.data.repository.CourseNoteRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class CourseNoteViewModel(private val repository: CourseNoteRepository) : BaseViewModel() {

    val mClassroomNodesCountStatus = MutableLiveData<ListModel<ClassroomNodesCountBean>>()//课程笔记数量
    val mClassroomNodesStatus = MutableLiveData<ListModel<ClassroomNodesBean>>()//课程笔记分页
    /**
     * Status for deleteNodes, kept apart from the two query fields so observers can tell a
     * delete's outcome from a refresh.
     */
    val mDeleteNodesStatus = MutableLiveData<ListModel<Int>>()

    fun getClassroomNodesCount(body: ClassroomNodesBody) = launchUI {
        // The coroutine suspends here until the repository call returns on the IO dispatcher.
        withContext(Dispatchers.IO) {
            repository.getClassroomNodesCount(body, mClassroomNodesCountStatus)
        }
    }

    fun getClassroomNodes(body: ClassroomNotesPageBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getClassroomNodes(body, mClassroomNodesStatus)
        }
    }

    /**
     * The whole list goes to the repository in one call, even when it is empty.
     */
    fun deleteNodes(body: List<String>) = launchUI {
        withContext(Dispatchers.IO) {
            repository.deleteNodes(body, mDeleteNodesStatus)
        }
    }
}

/*
 * Submits a course note through the repository on an IO thread, handing it the LiveData that
 * observers watch for the result.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.body.AddNotesBody
import com.ixlavia.app.data.repository.AddCourseNoteRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class AddCourseNoteViewModel(private val repository: AddCourseNoteRepository) : BaseViewModel(){

    val mAddNodesStatus: MutableLiveData<ListModel<Int>> = MutableLiveData()

    fun addStudentNotes(body: AddNotesBody):Job{
        return launchUI {
            // This block runs off the main thread, so the repository must update mAddNodesStatus
            // with postValue; setValue would throw here.
            withContext(Dispatchers.IO){
                repository.addStudentNotes(body,mAddNodesStatus)
            }
        }
    }

}

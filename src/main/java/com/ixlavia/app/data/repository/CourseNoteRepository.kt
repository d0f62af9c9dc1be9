/*
 * Fetches a count and a page of classroom notes and deletes notes through the remote data source,
 * reporting each call's progress as ListModel states on a caller-supplied LiveData. Each method
 * posts a loading state, suspends on the remote call, then posts a state for whichever ResultData
 * branch matches. A null LiveData means the call still runs but nothing is reported.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.ClassroomNodesBean
import com.ixlavia.app.data.bean.ClassroomNodesCountBean
import com.ixlavia.app.data.bean.body.ClassroomNodesBody
import com.ixlavia.app.data.bean.body.ClassroomNotesPageBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class CourseNoteRepository(private val remoteDataSource: RemoteDataSource) {
    suspend fun getClassroomNodesCount(body: ClassroomNodesBody?, listModel: MutableLiveData<ListModel<ClassroomNodesCountBean>>?){
        // postValue lets this run off the main thread, but LiveData only delivers the latest
        // pending value, so observers may miss this loading state if the result arrives first.
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.getClassroomNodesCount(body)){
            is ResultData.Success ->{
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage ->{
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error ->{
                // Error and ErrorMessage are reported identically, so observers cannot tell them
                // apart.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

    suspend fun getClassroomNodes(body: ClassroomNotesPageBody?, listModel: MutableLiveData<ListModel<ClassroomNodesBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.getClassroomNodes(body)){
            is ResultData.Success ->{
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage ->{
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error ->{
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }
    suspend fun deleteNodes(body: List<String>?, listModel: MutableLiveData<ListModel<Int>>?){
        // The request body is passed through unchanged, even when null.
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.deleteStudentNotes(body)){
            is ResultData.Success ->{
                // Success here posts only the showEnd flag, never a value of the Int type
                // parameter, so observers should watch showEnd rather than showSuccess.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage ->{
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error ->{
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }
}

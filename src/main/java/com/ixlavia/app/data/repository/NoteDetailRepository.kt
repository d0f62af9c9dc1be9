/*
 * Deletes a student's notes through the RemoteDataSource and reports the progress through
 * LiveData, showing loading, then an end state or an error.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

/**
 * 笔记-详情-Repository
 */
class NoteDetailRepository(
    private val remoteDataSource: RemoteDataSource
) {

    /**
     * 删除笔记
     */
    suspend fun deleteNodes(
        body: List<String>,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // On success only showEnd is posted and no payload is sent. ErrorMessage and Error are
        // reported the same way, as a message plus a code.
        when (val data = remoteDataSource.deleteStudentNotes(body)) {
            is ResultData.Success ->
                listModel?.postValue(ListModel(showEnd = true))
            is ResultData.ErrorMessage ->
                listModel?.postValue(ListModel(showError = data.message, errorCode = data.code))
            is ResultData.Error ->
                listModel?.postValue(ListModel(showError = data.message, errorCode = data.code))
        }
    }
}

/*
 * Sends a student note to the remote source and reports progress through a LiveData of
 * ListModel<Int>: a loading state first, then a final state picked by the ResultData variant
 * returned.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.body.AddNotesBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class AddCourseNoteRepository(
    private val remoteDataSource: RemoteDataSource
) {
    /**
     * body is passed to remoteDataSource unchanged, even when null; a null listModel still makes
     * the request but posts nothing.
     */
    suspend fun addStudentNotes(
        body: AddNotesBody?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.addStudentNotes(body)) {
            is ResultData.Success -> {
                // Success carries no data to forward, so showEnd = true alone marks that the note
                // was added.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }

            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }

            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }

            else -> {}
        }
    }
}

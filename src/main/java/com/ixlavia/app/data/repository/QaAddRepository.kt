/*
 * Sends a new classroom question to the remote source and reports loading, completion, or the
 * returned error code and message through the optional LiveData.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.body.AddQuestionBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class QaAddRepository(
        private val remoteDataSource: RemoteDataSource//用于远程数据库的操作
) {

    suspend fun addClassroomQuestion(body: AddQuestionBody?, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // A null body is passed on unchanged. Any data in a success result is ignored, and only
        // showEnd = true is posted.
        val result = remoteDataSource.addClassroomQuestion(body)
        if (result is ResultData.Success) {
            listModel?.postValue(ListModel(showLoading = false, showEnd = true))
        } else if (result is ResultData.ErrorMessage) {
            listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
        } else if (result is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, errorCode = result.code, showError = result.message))
        }
    }

}

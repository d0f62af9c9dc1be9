/*
 * Sends a new course evaluation through the remote data source and reports progress through an
 * optional LiveData: a loading model first, then either the returned EvaluationBean or the error
 * message and code.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.EvaluationBean
import com.ixlavia.app.data.bean.body.AddEvaluationBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class CourseAddAppraiseRepository(private val remoteDataSource: RemoteDataSource) {
    /**
     * 添加课程评价
     */
    suspend fun addEvaluation(
        body: AddEvaluationBody?,
        listModel: MutableLiveData<ListModel<EvaluationBean>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // The call suspends here; a null listModel still sends the request, but its outcome is
        // dropped.
        val result = remoteDataSource.addEvaluation(body= body)
        if (result is ResultData.Success) {
            listModel?.postValue(ListModel(result.data, showLoading = false))
        } else if (result is ResultData.ErrorMessage) {
            // Both failure kinds fill the same fields, so observers cannot tell them apart.
            listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        } else if (result is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }
}

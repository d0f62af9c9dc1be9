/*
 * Fetches a page of course evaluations for the given request body and publishes the loading,
 * success or error state to an optional LiveData, in the same way as the add-evaluation flow.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.EvaluationPageBean
import com.ixlavia.app.data.bean.body.EvaluationPageBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class CourseAppraiseRepository(private val remoteDataSource: RemoteDataSource) {
    /**
     * 获取所有课程评价
     */
    suspend fun getEvaluation(
        body: EvaluationPageBody?,
        listModel: MutableLiveData<ListModel<EvaluationPageBean>>?
    ) {
        // postValue hands values to the main thread, so a fast reply may replace this loading
        // model before observers see it.
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.getEvaluation(body= body)
        if (result is ResultData.Success) {
            listModel?.postValue(ListModel(result.data, showLoading = false))
        } else if (result is ResultData.ErrorMessage) {
            // Message and code are copied unchanged into the model's error fields.
            listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        } else if (result is ResultData.Error) {
            listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }
}

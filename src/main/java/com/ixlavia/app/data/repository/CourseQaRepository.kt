/*
 * Fetches course question lists and question counts from the remote data source and passes each
 * outcome to a caller-supplied LiveData. Both methods post a loading state first, then one success
 * or error ListModel built from the ResultData branch.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.QuestionCountBean
import com.ixlavia.app.data.bean.QuestionDataBean
import com.ixlavia.app.data.bean.body.CourseQuestionBody
import com.ixlavia.app.data.bean.body.QuestionCountBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class CourseQaRepository constructor(private val remoteDataSource: RemoteDataSource) {

    /**
     * The body is passed through untouched, so any paging or filtering depends entirely on the
     * CourseQuestionBody the caller builds.
     */
    suspend fun getClassroomQuestionList(body: CourseQuestionBody,listModel: MutableLiveData<ListModel<QuestionDataBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val resultData = remoteDataSource.getClassroomQuestionList(body)
        when (resultData) {
            is ResultData.Success -> {
                // Success carries the data and clears loading in one value; with a null listModel
                // the request still runs but nothing is published.
                listModel?.postValue(ListModel(showSuccess = resultData.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
        }
    }

    /**
     * Same loading-then-result sequence as the list query, driven by a QuestionCountBody and
     * delivering a QuestionCountBean.
     */
    suspend fun getClassroomQuestionCount(body: QuestionCountBody,listModel: MutableLiveData<ListModel<QuestionCountBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val resultData = remoteDataSource.getClassroomQuestionCount(body)
        when (resultData) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = resultData.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> {
                // Error and ErrorMessage produce identical ListModels carrying the message and
                // code, so observers handle both failure kinds the same way.
                listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
        }
    }
}

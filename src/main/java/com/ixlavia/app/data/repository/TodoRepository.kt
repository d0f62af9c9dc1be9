/*
 * Wraps two to-do requests to RemoteDataSource and turns each result into ListModel states posted
 * on a MutableLiveData the caller supplies. Both methods post a loading state first, then a
 * success or error state once the suspended call returns.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.TodoListBean
import com.ixlavia.app.data.bean.body.ToDoListBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class TodoRepository(private val remoteDataSource: RemoteDataSource) {
    /**
     * 待办事项
     * @param body
     */
    suspend fun toDoList(body: ToDoListBody?, listModel: MutableLiveData<ListModel<TodoListBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // Success puts result.data into showSuccess. Both error kinds post the message and code
        // with loading cleared.
        when (val result = remoteDataSource.toDoList(body)) {
            is ResultData.Success ->
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))

            is ResultData.ErrorMessage ->
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode =  result.code))
            is ResultData.Error ->
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode =  result.code))
        }
    }

    /**
     * 待办
     * @param id
     * @param handleState
     */
    suspend fun updateHandleState(id:String?, handleState:Int, listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // On success the response payload is ignored. Completion is signalled by showEnd = true
        // with no showSuccess data, so observers of this Int-typed LiveData must react to showEnd,
        // not to a value.
        when (val result = remoteDataSource.updateHandleState(id, handleState)) {
            is ResultData.Success ->
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))

            is ResultData.ErrorMessage ->
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode =  result.code))
            is ResultData.Error ->
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode =  result.code))
        }
    }
}

package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.TodoListBean
import com.ixlavia.app.data.bean.body.ToDoListBody
import com.ixlavia.app.data.repository.TodoRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TodoViewModel(private val repository: TodoRepository) : BaseViewModel(){
    val mUpdateStatus = MutableLiveData<ListModel<Int>>()
    fun updateHandleState(id:String,handleState: Int) = launchUI {
        // The repository receives mUpdateStatus itself, so the outcome reaches observers through
        // that LiveData rather than through a return value.
        withContext(Dispatchers.IO){
            repository.updateHandleState(id,handleState,mUpdateStatus)
        }
    }

    val mToDoListStatus = MutableLiveData<ListModel<TodoListBean>>()
    fun toDoList(body: ToDoListBody) = launchUI {
        withContext(Dispatchers.IO){
            repository.toDoList(body,mToDoListStatus)
        }
    }

}

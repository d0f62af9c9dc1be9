/*
 * Sends a new course evaluation: addEvaluation runs the repository call on the IO dispatcher
 * inside the base launchUI helper, handing over mAddAppraiseStatus with the body.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.EvaluationBean
import com.ixlavia.app.data.bean.body.AddEvaluationBody
import com.ixlavia.app.data.repository.CourseAddAppraiseRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CourseAddAppraiseViewModel(private val repository: CourseAddAppraiseRepository) :BaseViewModel() {

    val mAddAppraiseStatus = MutableLiveData<ListModel<EvaluationBean>>()

    fun addEvaluation(body: AddEvaluationBody) = launchUI {
        withContext(Dispatchers.IO){
            // The repository gets the LiveData object itself, not a callback.
            repository.addEvaluation(body, mAddAppraiseStatus)
        }
    }
}

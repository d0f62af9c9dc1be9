/*
 * Loads a page of course evaluations: getEvaluation runs the repository call on the IO dispatcher
 * within launchUI, passing mGetAppraiseStatus with the body.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.EvaluationPageBean
import com.ixlavia.app.data.bean.body.EvaluationPageBody
import com.ixlavia.app.data.repository.CourseAppraiseRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CourseAppraiseViewModel(private val repository: CourseAppraiseRepository) :BaseViewModel() {

    val mGetAppraiseStatus = MutableLiveData<ListModel<EvaluationPageBean>>()


    fun getEvaluation(body: EvaluationPageBody) = launchUI {
        // Moves the call off the main thread; the coroutine suspends until it returns.
        withContext(Dispatchers.IO){
            repository.getEvaluation(body, mGetAppraiseStatus)
        }
    }
}

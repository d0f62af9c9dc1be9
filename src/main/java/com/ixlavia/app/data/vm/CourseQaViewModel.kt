/*
 * Loads course Q&A data for the UI: each fetch method starts a coroutine through launchUI, moves
 * to the IO dispatcher, and passes the request body and its matching LiveData to the repository.
 * Observers read results from the two public LiveData fields.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.QuestionCountBean
import com.ixlavia.app.data.bean.QuestionDataBean
import com.ixlavia.app.data.bean.body.CourseQuestionBody
import com.ixlavia.app.data.bean.body.QuestionCountBody
import com.ixlavia.app.data.repository.CourseQaRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CourseQaViewModel(private val repository: CourseQaRepository) : BaseViewModel() {

    // 获取课程问答列表
    val mQuestionListStatus: MutableLiveData<ListModel<QuestionDataBean>> =
        MutableLiveData()

    fun getClassroomQuestionList(body: CourseQuestionBody) = launchUI {
        // The repository call runs on an IO thread, so anything it writes into the LiveData must
        // use postValue, because setValue throws off the main thread.
        withContext(Dispatchers.IO) {
            repository.getClassroomQuestionList(body, mQuestionListStatus)
        }
    }

    // 获取课程问答数量
    val mQuestionCountStatus: MutableLiveData<ListModel<QuestionCountBean>> =
        MutableLiveData()

    /**
     * Counts go to their own LiveData, separate from the list, so each observer updates on its
     * own.
     */
    fun getClassroomQuestionCount(body: QuestionCountBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getClassroomQuestionCount(body, mQuestionCountStatus)
        }
    }

}

/*
 * Sends a classroom question body through the repository and exposes the outcome in
 * mAddQuestionStatus. The request runs on the IO dispatcher inside a coroutine started by
 * launchUI.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.body.AddQuestionBody
import com.ixlavia.app.data.repository.QaAddRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QaAddViewModel(private val repository: QaAddRepository) : BaseViewModel() {
    val mAddQuestionStatus = MutableLiveData<ListModel<Int>>()

    /**
     * Each call starts a separate request, and nothing here stops duplicate submissions.
     */
    fun addClassroomQuestion(body: AddQuestionBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.addClassroomQuestion(body, mAddQuestionStatus)
        }
    }
}

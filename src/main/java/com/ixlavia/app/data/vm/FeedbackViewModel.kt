/*
 * Handles two independent requests, an image upload by path and a feedback submission. Each runs
 * on the IO dispatcher and reports through its own LiveData, so observers can tell the two apart.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ImageBean
import com.ixlavia.app.data.bean.body.FeedbackBody
import com.ixlavia.app.data.repository.FeedbackRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val repository: FeedbackRepository) : BaseViewModel() {

    val mUpdateImageStatus: MutableLiveData<ListModel<ImageBean>> = MutableLiveData()
    val mFeedbackStatus: MutableLiveData<ListModel<Int>> = MutableLiveData()

    /**
     * pathUrl goes to the repository unchanged, and results land in mUpdateImageStatus.
     */
    fun updateImage(pathUrl: String) = launchUI {
        withContext(Dispatchers.IO) {
            repository.updateImage(pathUrl, mUpdateImageStatus)
        }
    }

    fun addFeedback(body: FeedbackBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.addFeedback(body, mFeedbackStatus)
        }
    }
}

/*
 * Fetches system messages for the home screen. getSystemMessage goes through launchUI and runs the
 * repository call on the IO dispatcher.
 */
package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.SystemMessageDataBean
import com.ixlavia.im.data.bean.body.SystemMessageBody
import com.ixlavia.im.data.repository.HomeSystemMessageRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeSystemMessageViewModel(private val repository: HomeSystemMessageRepository) : BaseViewModel() {
    /**
     * The repository is handed this LiveData, and the UI observes it for the result.
     */
    val mMessageStatus: MutableLiveData<ListModel<SystemMessageDataBean>> = MutableLiveData()

    fun getSystemMessage(body: SystemMessageBody) = launchUI {
        withContext(Dispatchers.IO) {
            // The body is forwarded as given, without checks.
            repository.getSystemMessage(body, mMessageStatus)
        }
    }
}

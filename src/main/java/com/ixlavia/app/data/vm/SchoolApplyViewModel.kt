/*
 * Submits verification details through the repository on an IO thread, passing it the status
 * LiveData that observers watch.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.body.AddVerifyBody
import com.ixlavia.app.data.repository.SchoolApplyRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class SchoolApplyViewModel(private val repository: SchoolApplyRepository) : BaseViewModel(){

    /**
     * This class never sets a value itself; only the repository call receives it.
     */
    val mAddVerifyStatus = MutableLiveData<ListModel<Int>>()


    //添加认证信息
    fun addVerify(body: AddVerifyBody) = launchUI {
        // Keeps the repository call off the main thread.
        withContext(Dispatchers.IO) {
            repository.addVerify(body, mAddVerifyStatus)
        }
    }
}

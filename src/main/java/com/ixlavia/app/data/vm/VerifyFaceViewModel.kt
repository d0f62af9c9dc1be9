/*
 * Runs two face-record requests for a screen: each method starts a coroutine through launchUI,
 * moves the repository call onto Dispatchers.IO, and hands the repository one of the two LiveData
 * fields, which observers watch for the outcome.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.FaceIdBean
import com.ixlavia.app.data.bean.body.FaceIdBody
import com.ixlavia.app.data.repository.VerifyFaceRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class VerifyFaceViewModel(private val repository: VerifyFaceRepository) : BaseViewModel() {

    /**
     * Passed to updateRecordStatus on every updateFace call.
     */
    val mUpdateFaceStatus = MutableLiveData<ListModel<Int>>()
    /**
     * Passed to createFaceId on every createFaceId call.
     */
    val mFaceStatus = MutableLiveData<ListModel<FaceIdBean>>()

    /**
     * Returns the Job so callers can cancel the pending update.
     */
    fun updateFace(id: String?, status: String?): Job = launchUI {
        withContext(Dispatchers.IO) {
            repository.updateRecordStatus(id, status, mUpdateFaceStatus)
        }
    }

    fun createFaceId(body: FaceIdBody): Job = launchUI {
        withContext(Dispatchers.IO) {
            repository.createFaceId(body, mFaceStatus)
        }
    }

}

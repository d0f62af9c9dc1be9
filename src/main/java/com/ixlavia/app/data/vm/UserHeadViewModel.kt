/*
 * Runs two user-profile requests, file upload and user-info editing, each in a coroutine started
 * by launchUI and moved to the IO dispatcher, handing the repository a LiveData that observers
 * read results from.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.UploadFileBean
import com.ixlavia.app.data.bean.body.EditUserInfoBody
import com.ixlavia.app.data.repository.UserHeadRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class UserHeadViewModel(private val repository: UserHeadRepository):BaseViewModel() {
    /**
     * Given to the repository on every uploadFile call, so repeated uploads report through this
     * same LiveData.
     */
    val mUploadStatus = MutableLiveData<ListModel<UploadFileBean?>>()
    val mEditUserInfoStatus = MutableLiveData<ListModel<Int?>>()
    /**
     * The returned Job lets the caller cancel or await the request.
     */
    fun uploadFile(fileUrl: String?): Job {
        return launchUI {
            withContext(Dispatchers.IO){
                repository.uploadFile(fileUrl,mUploadStatus)
            }
        }
    }

    fun editUserInfo(body:EditUserInfoBody): Job {
        return launchUI {
            withContext(Dispatchers.IO){
                repository.editUserInfo(body,mEditUserInfoStatus)
            }
        }
    }
}

/*
 * Exposes three user-data operations: editing user info, looking up dictionary items by key, and
 * uploading a file. Each one is started through launchUI and runs on the IO dispatcher, and the
 * repository is handed the matching LiveData field for observers to follow.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.DictDataBean
import com.ixlavia.app.data.bean.UploadFileBean
import com.ixlavia.app.data.bean.body.EditUserInfoBody
import com.ixlavia.app.data.bean.body.ExcludesBody
import com.ixlavia.app.data.repository.UserDataRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class UserDataViewModel (private val repository: UserDataRepository) : BaseViewModel(){

    /**
     * Passed to repository.editUserInfo, so observers of this field follow that call's outcome.
     */
    val mEditUserInfoStatus = MutableLiveData<ListModel<Int?>>()
    val mDictStatus = MutableLiveData<ListModel<DictDataBean?>>()
    val mUploadStatus = MutableLiveData<ListModel<UploadFileBean?>>()
    fun editUserInfo(body: EditUserInfoBody) = launchUI {
        // Switches to Dispatchers.IO so the repository work runs off the calling dispatcher.
        withContext(Dispatchers.IO) {
            repository.editUserInfo(body,mEditUserInfoStatus)
        }
    }
    fun findDictMapItemListByKey(body: List<ExcludesBody>) = launchUI {
        withContext(Dispatchers.IO) {
            repository.findDictMapItemListByKey(body,mDictStatus)
        }
    }

    /**
     * fileUrl may be null and is passed to the repository unchecked.
     */
    fun uploadFile(fileUrl: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.uploadFile(fileUrl,mUploadStatus)
        }
    }
}

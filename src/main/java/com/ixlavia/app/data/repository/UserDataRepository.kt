/*
 * Wraps three remote calls (profile edit, dictionary lookup by a key list, and file upload) and
 * reports each call's progress to an optional LiveData as ListModel states. Each method posts a
 * loading state, suspends on the matching RemoteDataSource call, then turns the ResultData branch
 * into a success or error ListModel. ErrorMessage and Error are handled the same way.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.DictDataBean
import com.ixlavia.app.data.bean.UploadFileBean
import com.ixlavia.app.data.bean.body.EditUserInfoBody
import com.ixlavia.app.data.bean.body.ExcludesBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class UserDataRepository(private val remoteDataSource: RemoteDataSource) {
    //修改信息
    suspend fun editUserInfo(body: EditUserInfoBody, listModel: MutableLiveData<ListModel<Int?>>?) {
        // When listModel is null the request still runs, but no state is reported to anyone.
        listModel?.postValue(ListModel(showLoading = true))
        // Suspends until the remote edit finishes, so this must be called from a coroutine.
        val result = remoteDataSource.editUserInfo(body)
        when (result) {
            is ResultData.Success -> {
                // A successful edit posts no payload: showEnd = true is the only success signal,
                // so observers of this Int? model should not wait for showSuccess.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
        }
    }
    //所有字典表数据
    suspend fun findDictMapItemListByKey(body: List<ExcludesBody>, listModel: MutableLiveData<ListModel<DictDataBean?>>?) {
        // postValue dispatches on the main thread later, so if the result arrives before dispatch,
        // this loading state can be replaced and never seen by observers.
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.findDictMapItemListByKey(body)) {
            is ResultData.Success -> {
                // The returned data becomes showSuccess; the error branches carry only message and
                // code.
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
        }
    }

    //文件上传
    suspend fun uploadFile(fileUrl: String?, listModel: MutableLiveData<ListModel<UploadFileBean?>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // fileUrl is passed through unchecked, even when null; any handling of that case is left
        // to RemoteDataSource.
        when (val result = remoteDataSource.uploadFile(fileUrl)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
        }
    }
}

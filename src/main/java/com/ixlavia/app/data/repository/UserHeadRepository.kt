/*
 * Repeats the upload and profile-edit flows of UserDataRepository for changing the avatar
 * background. Each method posts a loading state, awaits RemoteDataSource, then posts a success or
 * error ListModel to the optional LiveData.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.UploadFileBean
import com.ixlavia.app.data.bean.body.EditUserInfoBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

/**
 * 头像的bg修改--文件上传
 */
class UserHeadRepository(private val remoteDataSource: RemoteDataSource) {
    suspend fun uploadFile(fileUrl: String?, listModel: MutableLiveData<ListModel<UploadFileBean?>>?) {
        //网络请求时 发送开始进度条通知
        listModel?.postValue(ListModel(showLoading = true))
        // A null listModel still sends the upload, with no progress or result reported; fileUrl
        // reaches the data source as given, null included.
        when (val result = remoteDataSource.uploadFile(fileUrl)) {
            is ResultData.Success -> {
                // The upload's returned data is forwarded as showSuccess together with the end of
                // loading.
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
        }
    }
    suspend fun editUserInfo(body: EditUserInfoBody, listModel: MutableLiveData<ListModel<Int?>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        val result = remoteDataSource.editUserInfo(body)
        when (result) {
            is ResultData.Success -> {
                // Edit success carries no data, only showEnd = true; both error subtypes post
                // their message and code instead.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false,showError = result.message,errorCode = result.code))
        }
    }
}

/*
 * Sends code and key to RemoteDataSource.checkImgCode and reports loading, completion or error
 * through the supplied MutableLiveData.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class VerifyCodeRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun checkImgCode(
        code: String?,
        key: String?,
        listModel: MutableLiveData<ListModel<Int?>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // Success posts only showEnd = true and discards result.data, so observers see the check's
        // outcome as completion versus error, not as the Int value.
        when (val result = remoteDataSource.checkImgCode(code, key)) {
            is ResultData.Success ->
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))

            is ResultData.ErrorMessage ->
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode =  result.code))
            is ResultData.Error ->
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode =  result.code))
        }
    }

}

/*
 * Wraps two remote calls so that each reports its progress through an optional LiveData. Each
 * method posts a loading model, awaits the suspending RemoteDataSource call, and then posts
 * exactly one final model. Both ResultData.ErrorMessage and ResultData.Error become the same error
 * model, carrying the message and the code. The only state the repository holds is the injected
 * data source.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.ApplyAuthBean
import com.ixlavia.app.data.bean.body.AddVerifyBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class EmployeeVerifyRepository(private val remoteDataSource: RemoteDataSource) {



    /**
     * On success only showEnd = true is posted, and any data in the result is dropped, so
     * observers learn that the call finished and nothing more. A null listDataModel still sends
     * the request but reports nothing.
     */
    suspend fun addVerify(body: AddVerifyBody?, listDataModel: MutableLiveData<ListModel<Int>>?) {
        // postValue hands values to the main thread, so a fast response can replace this loading
        // model before observers see it.
        listDataModel?.postValue(ListModel(showLoading = true))
        when (val resultData =
            remoteDataSource.addVerify(body)) {
            is ResultData.Success -> {
                listDataModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showEnd = true
                    )
                )
            }

            is ResultData.ErrorMessage -> listDataModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            is ResultData.Error -> {
                listDataModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
        }
    }

    /**
     * Unlike addVerify, success forwards resultData.data as showSuccess. userId and tenantId are
     * passed on unchecked, nulls included.
     */
    suspend fun getApplyAuth(userId: String?, tenantId: String?, listDataModel: MutableLiveData<ListModel<ApplyAuthBean>>?) {
        listDataModel?.postValue(ListModel(showLoading = true))
        when (val resultData =
            remoteDataSource.getApplyAuth(userId, tenantId)) {
            is ResultData.Success -> {
                listDataModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showSuccess = resultData.data
                    )
                )
            }

            is ResultData.ErrorMessage -> listDataModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            is ResultData.Error -> {
                listDataModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
        }
    }


}

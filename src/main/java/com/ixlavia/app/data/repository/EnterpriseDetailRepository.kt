/*
 * Fetches the company tree for a request body and reports it through an optional LiveData. It
 * posts a loading model first, then either the returned CompanyTreeBean or an error message and
 * code.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.CompanyTreeBean
import com.ixlavia.app.data.bean.body.CompanyTreeBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class EnterpriseDetailRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getCompanyTree(body: CompanyTreeBody?,listDataModel: MutableLiveData<ListModel<CompanyTreeBean>>?) {
        listDataModel?.postValue(ListModel(showLoading = true))
        // Both error variants map to identical models, so observers cannot tell them apart. Only
        // the message and code reach them.
        when (val resultData = remoteDataSource.getCompanyTree(body)) {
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

/*
 * Requests the contact organisation tree from RemoteDataSource and turns the ResultData outcome
 * into ListModel states on an optional LiveData. It posts loading before the call, then either the
 * success data or an error message with its code.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyBaseOrgBean
import com.ixlavia.app.data.bean.body.OrgTreeBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class OrgAddressRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getOrgTree(body: OrgTreeBody, listModel: MutableLiveData<ListModel<CompanyBaseOrgBean>>?) {
        listModel?.postValue(ListModel<CompanyBaseOrgBean>(showLoading = true))
        // ErrorMessage and Error both map to the same showError/errorCode ListModel, so observers
        // cannot tell from the posted value which kind of failure occurred.
        when (val response = remoteDataSource.getContactOrgTree(body)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel<CompanyBaseOrgBean>(showSuccess = response.data))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(
                    ListModel<CompanyBaseOrgBean>(showError = response.message, errorCode = response.code))
            is ResultData.Error -> listModel?.postValue(
                    ListModel<CompanyBaseOrgBean>(showError = response.message, errorCode = response.code))
        }
    }
}

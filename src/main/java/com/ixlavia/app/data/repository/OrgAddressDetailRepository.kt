/*
 * Fetches the contact organisation tree through RemoteDataSource and reports progress into a
 * caller-supplied LiveData. It posts a loading ListModel first, then exactly one success or error
 * ListModel built from the ResultData the remote call returns.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyBaseOrgBean
import com.ixlavia.app.data.bean.body.OrgTreeBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class OrgAddressDetailRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * The listModel may be null: the remote request still runs, but no state is posted and the
     * result is dropped.
     */
    suspend fun getOrgTree(body: OrgTreeBody, listModel: MutableLiveData<ListModel<CompanyBaseOrgBean>>?) {
        listModel?.postValue(ListModel<CompanyBaseOrgBean>(showLoading = true))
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

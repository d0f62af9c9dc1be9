/*
 * Requests CompanyTreeBean data: getCompanyTree runs the repository on the IO dispatcher and
 * passes it mCompanyTreeStatus, which observers watch for the result.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyTreeBean
import com.ixlavia.app.data.bean.body.CompanyTreeBody
import com.ixlavia.app.data.repository.EnterpriseDetailRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EnterpriseDetailViewModel(private val repository: EnterpriseDetailRepository) : BaseViewModel() {

    val mCompanyTreeStatus: MutableLiveData<ListModel<CompanyTreeBean>> = MutableLiveData()

    fun getCompanyTree(body: CompanyTreeBody) = launchUI {
        // This runs off the main thread, so the repository must use postValue, not setValue, on
        // the LiveData.
        withContext(Dispatchers.IO) {
            repository.getCompanyTree(body, mCompanyTreeStatus)
        }
    }

}

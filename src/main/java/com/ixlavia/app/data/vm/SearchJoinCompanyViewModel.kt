/*
 * Searches for companies by name on an IO thread and exposes the matching SearchCompanyBean list
 * through mSearchStatus, which is handed to the repository to report into.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SearchCompanyBean
import com.ixlavia.app.data.repository.SearchJoinCompanyRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchJoinCompanyViewModel(private val repository: SearchJoinCompanyRepository):BaseViewModel() {

    val mSearchStatus = MutableLiveData<ListModel<List<SearchCompanyBean>>>()

    /**
     * Every call reports into the same LiveData, so an observer sees only the most recently posted
     * result.
     */
    fun searchCompany(name:String) =launchUI {
        withContext(Dispatchers.IO){
            repository.searchCompany(name,mSearchStatus)
        }
    }

}

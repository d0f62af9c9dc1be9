/*
 * Exposes company search and binding to the UI, running each repository call on the IO dispatcher
 * and handing the repository the LiveData that observers watch for the outcome.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.SearchCompanyBean
import com.ixlavia.app.data.bean.body.BindCompanyBody
import com.ixlavia.app.data.repository.BindCompanyRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class BindCompanyViewModel(val repository: BindCompanyRepository) : BaseViewModel() {

    /**
     * Every searchCompany call passes this same instance to the repository.
     */
    val mSearchStatus = MutableLiveData<ListModel<List<SearchCompanyBean>>>()
    val mBindStatus = MutableLiveData<ListModel<Int>>()

    /**
     * The returned Job lets the caller cancel the search.
     */
    fun searchCompany(name:String): Job {
        return launchUI {
            withContext(Dispatchers.IO){
                repository.searchCompany(name,mSearchStatus)
            }
        }
    }

    /**
     * Follows the same pattern as searchCompany, but passes mBindStatus.
     */
    fun bindCompany(body: BindCompanyBody): Job {
        return launchUI {
            withContext(Dispatchers.IO){
                repository.bindCompany(body,mBindStatus)
            }
        }
    }

}

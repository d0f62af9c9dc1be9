/*
 * Serves an address book screen with two independent loads, groupings and all companies, each
 * forwarded to AddressBookRepository on the IO dispatcher with its own LiveData; neither call
 * depends on the other.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyListBean
import com.ixlavia.app.data.bean.GroupingBean
import com.ixlavia.app.data.bean.body.GroupingBody
import com.ixlavia.app.data.repository.AddressBookRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddressBookViewModel (private val repository: AddressBookRepository) : BaseViewModel() {
    val mGroupingStatus: MutableLiveData<ListModel<GroupingBean>> = MutableLiveData()
    /**
     * The type parameter is itself a List<CompanyListBean>, so this LiveData holds a ListModel of
     * lists.
     */
    val mCompanyStatus: MutableLiveData<ListModel<List<CompanyListBean>>> = MutableLiveData()

    fun getGrouping(body: List<GroupingBody>) =
            launchUI {
                withContext(Dispatchers.IO) {
                    repository.getGrouping(body, mGroupingStatus)
                }
            }

    fun getAllCompany() =
            launchUI {
                withContext(Dispatchers.IO) {
                    repository.getAllCompany(mCompanyStatus)
                }
            }

}

/*
 * getOrgTree starts a coroutine via launchUI and runs the repository's org-tree call on
 * Dispatchers.IO, handing it mOrgTreeStatus, the single LiveData observers watch.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.OrgTreeBean
import com.ixlavia.app.data.repository.HomeAddressListRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 首页通讯录
class HomeAddressListViewModel(private val repository: HomeAddressListRepository) : BaseViewModel() {

    /**
     * Wraps a nullable list in ListModel, and no code in this class writes it directly.
     */
    val mOrgTreeStatus = MutableLiveData<ListModel<List<OrgTreeBean>?>>()

    fun getOrgTree() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getOrgTree(mOrgTreeStatus)
        }
    }
}

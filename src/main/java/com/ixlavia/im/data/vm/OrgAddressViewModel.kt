/*
 * Fetches an organization tree on Dispatchers.IO inside launchUI. Observers of mOrgTreeStatus see
 * only the values the repository writes into it.
 */
package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.OrgTreeBean
import com.ixlavia.im.data.bean.body.OrgTreeBody
import com.ixlavia.im.data.repository.OrgAddressRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class OrgAddressViewModel(private val repository: OrgAddressRepository) : BaseViewModel() {

    /**
     * The repository fills this holder on each getOrgTree call, so repeated calls feed the same
     * observers.
     */
    val mOrgTreeStatus = MutableLiveData<ListModel<OrgTreeBean>>()

    fun getOrgTree(body: OrgTreeBody): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                repository.getOrgTree(body, mOrgTreeStatus)
            }
        }
    }
}

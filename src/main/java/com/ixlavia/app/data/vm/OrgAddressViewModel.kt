/*
 * getOrgTree starts a coroutine, moves to Dispatchers.IO and hands the OrgTreeBody, together with
 * mOrgTreeStatus, to OrgAddressRepository, which posts the loading and result states.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyBaseOrgBean
import com.ixlavia.app.data.bean.body.OrgTreeBody
import com.ixlavia.app.data.repository.OrgAddressRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The app's address book screen: one level of the contact tree, posted into mOrgTreeStatus (one
 * LiveData for every request, so a later answer replaces an earlier one).
 */
class OrgAddressViewModel(private val repository: OrgAddressRepository) : BaseViewModel() {

    val mOrgTreeStatus = MutableLiveData<ListModel<CompanyBaseOrgBean>>()

    fun getOrgTree(body: OrgTreeBody) = launchUI {
        withContext(Dispatchers.IO) {
            // Each call launches its own coroutine and none is cancelled by a newer one, so
            // answers are posted in the order they come back.
            repository.getOrgTree(body, mOrgTreeStatus)
        }
    }
}

/*
 * getOrgTree starts a coroutine, switches to Dispatchers.IO and lets OrgAddressDetailRepository
 * post loading and result states for the given request into mOrgTreeStatus.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CompanyBaseOrgBean
import com.ixlavia.app.data.bean.body.OrgTreeBody
import com.ixlavia.app.data.repository.OrgAddressDetailRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The app's address book detail screen: the departments and users under one organisation, posted
 * into mOrgTreeStatus.
 */
class OrgAddressDetailViewModel(private val repository: OrgAddressDetailRepository) : BaseViewModel() {

    val mOrgTreeStatus = MutableLiveData<ListModel<CompanyBaseOrgBean>>()

    /**
     * The parameter named orgBean is an OrgTreeBody request, not an OrgBean, and it reaches the
     * repository unchanged.
     */
    fun getOrgTree(orgBean: OrgTreeBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getOrgTree(orgBean, mOrgTreeStatus)
        }
    }
}

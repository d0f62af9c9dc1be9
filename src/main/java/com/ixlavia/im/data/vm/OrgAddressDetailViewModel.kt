/*
 * Requests an organization tree for the given body. The outcome is exposed through mOrgTreeStatus,
 * which this view model hands to the repository instead of writing to it itself.
 */
package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.bean.OrgTreeBean
import com.ixlavia.im.data.bean.body.OrgTreeBody
import com.ixlavia.im.data.repository.OrgAddressDetailRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class OrgAddressDetailViewModel(private val repository: OrgAddressDetailRepository) : BaseViewModel() {

    val mOrgTreeStatus = MutableLiveData<ListModel<OrgTreeBean>>()

    fun getOrgTree(body: OrgTreeBody): Job {
        return launchUI {
            // withContext suspends until the repository call finishes on Dispatchers.IO, which
            // keeps that work off launchUI's dispatcher.
            withContext(Dispatchers.IO) {
                repository.getOrgTree(body, mOrgTreeStatus)
            }
        }
    }
}

/*
 * Exposes the user's apply list to observers: getMyApplyList runs the repository call on
 * Dispatchers.IO inside launchUI and passes it mMyApplyListStatus, which this class never sets
 * itself.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.MyApplyListBean
import com.ixlavia.app.data.bean.body.ApplyListBody
import com.ixlavia.app.data.repository.SelectCompanyRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectCompanyViewModel(private val repository: SelectCompanyRepository) : BaseViewModel() {

    /**
     * Handed to the repository on each call, so observers read the outcome here.
     */
    val mMyApplyListStatus = MutableLiveData<ListModel<MyApplyListBean>>()

    fun getMyApplyList(body: ApplyListBody) = launchUI {
        withContext(Dispatchers.IO) { repository.getMyApplyList(body, mMyApplyListStatus) }
    }

}

/*
 * Requests grouping data: getGrouping forwards a list of GroupingBody entries, together with the
 * mGroupingStatus LiveData, to CreateGroupTeamRepository on the IO dispatcher.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.GroupingBean
import com.ixlavia.app.data.bean.body.GroupingBody
import com.ixlavia.app.data.repository.CreateGroupTeamRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateGroupTeamViewModel(private val repository: CreateGroupTeamRepository):BaseViewModel() {
    /**
     * This class never assigns a value here itself, so observers see only what the repository
     * writes into it.
     */
    val mGroupingStatus = MutableLiveData<ListModel<GroupingBean>>()
    //获取群组
    fun getGrouping(body: List<GroupingBody>) = launchUI {
        // Runs the repository call on Dispatchers.IO and suspends the launchUI block until that
        // call returns.
        withContext(Dispatchers.IO) {
            repository.getGrouping(body,mGroupingStatus)
        }
    }
}

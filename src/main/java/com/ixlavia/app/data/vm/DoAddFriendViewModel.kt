/*
 * Fetches grouping data: getGrouping passes the GroupingBody list and the shared mGroupingStatus
 * LiveData to DoAddFriendRepository inside withContext(Dispatchers.IO).
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.GroupingBean
import com.ixlavia.app.data.bean.body.GroupingBody
import com.ixlavia.app.data.repository.DoAddFriendRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DoAddFriendViewModel (private val repository: DoAddFriendRepository) : BaseViewModel(){
    /**
     * Filled only by the repository call below, since nothing in this class sets it directly.
     */
    val mGroupingStatus = MutableLiveData<ListModel<GroupingBean>>()
    //获取群组
    fun getGrouping(body: List<GroupingBody>) = launchUI {
        // Keeps the repository's work on the IO dispatcher instead of the dispatcher that launchUI
        // uses.
        withContext(Dispatchers.IO) {
            repository.getGrouping(body,mGroupingStatus)
        }
    }
}

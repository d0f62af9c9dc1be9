/*
 * Forwards a grouping request from the UI to AcceptFriendRepository on the IO dispatcher, passing
 * mGroupingStatus along, so getGrouping returns no grouping data itself.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.GroupingBean
import com.ixlavia.app.data.bean.body.GroupingBody
import com.ixlavia.app.data.repository.AcceptFriendRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AcceptFriendViewModel (private val repository: AcceptFriendRepository) : BaseViewModel() {
    /**
     * Public so the UI can observe it; this class never assigns a value to it itself.
     */
    val mGroupingStatus: MutableLiveData<ListModel<GroupingBean>> = MutableLiveData()

    fun getGrouping(body: List<GroupingBody>) =
            launchUI {
                withContext(Dispatchers.IO) {
                    repository.getGrouping(body, mGroupingStatus)
                }
            }


}

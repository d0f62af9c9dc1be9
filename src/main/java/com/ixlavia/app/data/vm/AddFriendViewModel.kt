/*
 * Runs a user search by mobile number or username through AddFriendRepository, with the repository
 * call moved to the IO dispatcher inside launchUI.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.AcUserBean
import com.ixlavia.app.data.repository.AddFriendRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddFriendViewModel (private val repository: AddFriendRepository) : BaseViewModel() {
    val mSearchStatus: MutableLiveData<ListModel<AcUserBean>> = MutableLiveData()

    /**
     * The input string is passed on unchanged, and mSearchStatus goes with it.
     */
    fun searchUserAccid(mobileOrUsername: String) =
            launchUI {
                withContext(Dispatchers.IO) {
                    repository.searchUserAccid(mobileOrUsername,mSearchStatus)
                }
            }


}

/*
 * Renames a group by running the repository call on the IO dispatcher inside a coroutine started
 * through launchUI, with mReNameStatus handed to the repository to carry the outcome instead of a
 * return value.
 */
package com.ixlavia.im.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import com.ixlavia.im.data.repository.ReGroupNameRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class ReGroupNameViewModel(private val repository: ReGroupNameRepository) : BaseViewModel() {
    val mReNameStatus = MutableLiveData<ListModel<Int>>()
    /**
     * Null id or name are passed on unchanged, and the returned Job lets the caller cancel the
     * request.
     */
    fun reGroupName(id : String?, name : String?): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                repository.reGroupName(id, name, mReNameStatus)
            }
        }
    }
}

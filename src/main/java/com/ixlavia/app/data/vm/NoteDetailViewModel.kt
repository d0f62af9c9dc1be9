/*
 * Exposes note deletion to the UI: deleteNodes runs the repository deletion on the IO dispatcher
 * and passes mDeleteNodesStatus along for observers.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.repository.NoteDetailRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NoteDetailViewModel(private val repository: NoteDetailRepository) : BaseViewModel() {

    val mDeleteNodesStatus = MutableLiveData<ListModel<Int>>()


    fun deleteNodes(body: List<String>) = launchUI {
        // The repository's return value is dropped, so the outcome reaches callers only through
        // what it sets on mDeleteNodesStatus.
        withContext(Dispatchers.IO) {
            repository.deleteNodes(body, mDeleteNodesStatus)
        }
    }

}

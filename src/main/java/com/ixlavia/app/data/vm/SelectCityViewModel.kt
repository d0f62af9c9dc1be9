/*
 * Loads the AreaBean list for a given parentId on an IO thread and exposes it through mAreaStatus
 * for observers.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.AreaBean
import com.ixlavia.app.data.repository.SelectCityRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectCityViewModel(private val repository: SelectCityRepository):BaseViewModel() {
    val mAreaStatus = MutableLiveData<ListModel<List<AreaBean>>>()

    /**
     * parentId is passed to the repository unchanged, and repeated calls reuse mAreaStatus, so
     * each new list replaces the previous value.
     */
    fun getArea(parentId: String) = launchUI {
        withContext(Dispatchers.IO){
            repository.getArea(parentId,mAreaStatus)
        }
    }
}

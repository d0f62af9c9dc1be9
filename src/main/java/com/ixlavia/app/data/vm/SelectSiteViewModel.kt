/*
 * operateProvince runs the repository call on the IO dispatcher inside a launchUI coroutine and
 * hands it mSiteStatus to fill with the list of ProvinceBean.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ProvinceBean
import com.ixlavia.app.data.repository.SelectSiteRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectSiteViewModel(private val repository: SelectSiteRepository) : BaseViewModel() {
    val mSiteStatus = MutableLiveData<ListModel<List<ProvinceBean>>>()

    //运营商-站点信息
    fun operateProvince() = launchUI {
        withContext(Dispatchers.IO) {
            repository.operateProvince(mSiteStatus)
        }
    }
}

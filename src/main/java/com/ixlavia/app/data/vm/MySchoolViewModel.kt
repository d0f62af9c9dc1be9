/*
 * Forwards two school queries to the repository on the IO dispatcher inside launchUI; each query
 * has its own LiveData, so observers of one never receive the other's results.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.repository.MySchoolRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MySchoolViewModel(private val repository: MySchoolRepository) : BaseViewModel() {
    val mMySchoolStatus = MutableLiveData<ListModel<List<SchoolBean>>>()
    val mMySchool2Status = MutableLiveData<ListModel<List<SchoolBean>>>()

    fun getMySchool() = launchUI {
        withContext(Dispatchers.IO) {
            // The repository gets the LiveData itself and is called off the main thread here, so
            // any update it makes needs postValue, not setValue.
            repository.getMySchool(mMySchoolStatus)
        }
    }

    //我的学校2
    fun getMySchool2(tenantName: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getMySchool2(
               tenantName,
                mMySchool2Status
            )
        }
    }

}

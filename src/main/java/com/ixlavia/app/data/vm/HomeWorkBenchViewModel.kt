/*
 * Loads the employee app list: getEmployeeApp hands mEmployeeAppStatus to the repository, so
 * callers observe that LiveData for the result instead of using a return value.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.EmployeeAppBean
import com.ixlavia.app.data.repository.HomeWorkBenchRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeWorkBenchViewModel(
    private val repository: HomeWorkBenchRepository
) : BaseViewModel() {

    val mEmployeeAppStatus: MutableLiveData<ListModel<List<EmployeeAppBean>>> = MutableLiveData()

    fun getEmployeeApp() = launchUI {
        // The repository call runs on the IO dispatcher, off the main thread.
        withContext(Dispatchers.IO) {
            repository.getEmployeeApp(mEmployeeAppStatus)
        }
    }

}

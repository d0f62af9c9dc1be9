/*
 * Exposes four school operations that each start through launchUI, switch to the IO dispatcher,
 * and pass the repository the LiveData for its outcome. Screens observe the matching field; this
 * class never reads them itself. Each call returns its Job so a caller can cancel it.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.body.SellSchoolBody
import com.ixlavia.app.data.repository.MyCloudSchoolRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class MyCloudSchoolViewModel(private val repository: MyCloudSchoolRepository) : BaseViewModel() {

    val mSellSchoolStatus = MutableLiveData<ListModel<List<SchoolBean>>>()
    val mRemoveSchoolStatus = MutableLiveData<ListModel<Int>>()
    /**
     * queryMySchool and getMySchool publish to separate LiveData, so an observer of one is not
     * triggered by the other.
     */
    val mQuerySchoolStatus = MutableLiveData<ListModel<List<SchoolBean>>>()
    val mMySchoolStatus = MutableLiveData<ListModel<List<SchoolBean>>>()

    /**
     * 学管师转卖学校
     */
    fun sellSchool(body: SellSchoolBody): Job = launchUI {
        // Moves the repository call off the main dispatcher, keeping possibly blocking work away
        // from the UI thread.
        withContext(Dispatchers.IO) {
            repository.sellSchool(body, mSellSchoolStatus)
        }
    }

    /**
     * 学管师删除学校
     */
    fun removeMySchool(userId: String?, schoolId: String?): Job = launchUI {
        withContext(Dispatchers.IO) {
            repository.removeMySchool(userId, schoolId, mRemoveSchoolStatus)
        }
    }

    /**
     * 学管师-我的学校
     */
    fun queryMySchool(userId: String?): Job = launchUI {
        withContext(Dispatchers.IO) {
            repository.queryMySchool(userId, mQuerySchoolStatus)
        }
    }

    /**
     * 我的云学校--导师我的学校
     */
    fun getMySchool(): Job = launchUI {
        withContext(Dispatchers.IO) {
            repository.getMySchool(mMySchoolStatus)
        }
    }
}

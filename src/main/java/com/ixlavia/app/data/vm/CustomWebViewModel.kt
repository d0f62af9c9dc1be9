/*
 * Each public method starts a coroutine through launchUI, switches to Dispatchers.IO, and passes
 * its matching LiveData to the repository. Nothing in this class sets those values, so observers
 * see only what the repository writes into them. The three calls share no state and can be made in
 * any order.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ClassSettingBean
import com.ixlavia.app.data.bean.body.StudyDurationBody
import com.ixlavia.app.data.repository.CustomWebRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CustomWebViewModel(private val repository: CustomWebRepository) : BaseViewModel() {

    val mInfo2Status = MutableLiveData<ListModel<Int?>>()
    val mClassSettingStatus = MutableLiveData<ListModel<ClassSettingBean?>>()
    val mStudyDurationStatus = MutableLiveData<ListModel<String?>>()

    fun getUserInfo2() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getUserInfo2(mInfo2Status)
        }
    }

    /**
     * classId is forwarded unchanged, null included, with no check here.
     */
    fun getClassSetting(classId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getClassSetting(classId, mClassSettingStatus)
        }
    }

    fun getStudyDuration(body: StudyDurationBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getStudyDuration(body, mStudyDurationStatus)
        }
    }
}

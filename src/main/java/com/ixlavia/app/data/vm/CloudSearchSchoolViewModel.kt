/*
 * Runs three school-account requests on the IO dispatcher, and each result reaches observers
 * through the LiveData field paired with its request rather than through a return value.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.bean.body.UpdateStudentSchoolBody
import com.ixlavia.app.data.repository.CloudSearchSchoolRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class CloudSearchSchoolViewModel(private val repository: CloudSearchSchoolRepository) : BaseViewModel() {

    /**
     * The repository writes into this holder on every schoolUserLogin call, so repeated logins
     * share it.
     */
    val mSchoolUserLoginStatus = MutableLiveData<ListModel<VisitBean>>()

    /**
     * The repository runs off the main thread here, so it must update the LiveData with postValue,
     * since setValue would throw there.
     */
    fun schoolUserLogin(body: SchoolUserLoginBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.schoolUserLogin(body, mSchoolUserLoginStatus)
        }
    }

    val mUpdateSchoolStatus = MutableLiveData<ListModel<Int>>()

    /**
     * Same pattern as login, and its result lands in mUpdateSchoolStatus.
     */
    fun updateStudentSchool(body: UpdateStudentSchoolBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.updateStudentSchool(body, mUpdateSchoolStatus)
        }
    }

    /**
     * Holds the schools found for a code; showSuccess is null until a search succeeds, so
     * observers must handle a null list.
     */
    val mSchoolByQrCodeStatus = MutableLiveData<ListModel<List<SchoolBean>>>()

    /**
     * A null qrCode is passed through unchecked.
     */
    fun searchSchoolByQrCode(qrCode: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.searchSchoolByQrCode(qrCode, mSchoolByQrCodeStatus)
        }
    }

}

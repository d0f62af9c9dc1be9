/*
 * Offers three school operations (changing the student's school, loading the student's schools,
 * finding a school by QR code). Each one starts through launchUI, switches to Dispatchers.IO and
 * hands the repository the LiveData field for that operation. The view model never writes these
 * fields itself.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.body.UpdateStudentSchoolBody
import com.ixlavia.app.data.repository.JoinSchoolRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class JoinSchoolViewModel(private val repository: JoinSchoolRepository) : BaseViewModel() {

    val mUpdateSchoolStatus = MutableLiveData<ListModel<Int>>()

    val mMySchoolStatus = MutableLiveData<ListModel<List<SchoolBean>?>>()

    val mSchoolByQrCodeStatus = MutableLiveData<ListModel<SchoolBean?>>()

    fun updateStudentSchool(body: UpdateStudentSchoolBody): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                repository.updateStudentSchool(body, mUpdateSchoolStatus)
            }
        }
    }

    fun getMySchool(): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                repository.getMySchool(mMySchoolStatus)
            }
        }
    }

    /**
     * qrCode may be null and is forwarded unchanged, so any null handling is up to the repository.
     */
    fun searchSchoolByQrCode(qrCode: String?): Job {
        return launchUI {
            withContext(Dispatchers.IO) {
                repository.searchSchoolByQrCode(qrCode, mSchoolByQrCodeStatus)
            }
        }
    }

}

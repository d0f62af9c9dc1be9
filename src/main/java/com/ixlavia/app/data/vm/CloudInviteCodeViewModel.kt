/*
 * Exposes three server operations to the UI: school-user login, changing a student's school, and
 * looking up a school by QR code. Each starts through launchUI and runs its repository call on the
 * IO dispatcher. None returns data. The UI observes the LiveData field that is handed to the
 * repository instead.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.bean.body.UpdateStudentSchoolBody
import com.ixlavia.app.data.repository.CloudInviteCodeRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CloudInviteCodeViewModel(private val repository: CloudInviteCodeRepository) : BaseViewModel() {

    val mSchoolUserLoginStatus = MutableLiveData<ListModel<VisitBean>>()
    val mUpdateSchoolStatus = MutableLiveData<ListModel<Int>>()
    val mSchoolByQrCodeStatus = MutableLiveData<ListModel<SchoolBean>>()

    /** 学校用户登录，结果写入 mSchoolUserLoginStatus */
    fun schoolUserLogin(body: SchoolUserLoginBody) = launchUI {
        // This block runs on a background thread, so any write the repository makes to the
        // LiveData from here must use postValue, not setValue.
        withContext(Dispatchers.IO) {
            repository.schoolUserLogin(body, mSchoolUserLoginStatus)
        }
    }

    /** 更新学生所属学校，结果写入 mUpdateSchoolStatus */
    fun updateStudentSchool(body: UpdateStudentSchoolBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.updateStudentSchool(body, mUpdateSchoolStatus)
        }
    }

    /** 根据二维码查询学校信息 */
    fun searchSchoolByQrCode(qrCode: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.searchSchoolByQrCode(qrCode, mSchoolByQrCodeStatus)
        }
    }
}

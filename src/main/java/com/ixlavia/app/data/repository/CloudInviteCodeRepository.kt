/*
 * Links a student to a school, either by checking an invite code or by finding a school from a QR
 * code and then saving the student's school. Every method uses the same pattern: post a loading
 * ListModel, await one RemoteDataSource call, then post the result to the caller's LiveData.
 * Lookups post the returned VisitBean or SchoolBean as data, the school update posts only showEnd,
 * and both error kinds post message and code. The numbered comments mark the invite-code check as
 * the first step and linking as the second, but the class keeps no state and does not enforce that
 * order.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.bean.body.UpdateStudentSchoolBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

//邀请码校验和学生学校关联
class CloudInviteCodeRepository(
    private val remoteDataSource: RemoteDataSource
) {

    //1.校验邀请码
    suspend fun schoolUserLogin(body:SchoolUserLoginBody,listModel: MutableLiveData<ListModel<VisitBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        // This goes to the schoolUserLogin2 variant of the remote call, whose typed result becomes
        // the VisitBean payload below.
        when(val result = remoteDataSource.schoolUserLogin2(body)){
            is ResultData.Success->{
                listModel?.postValue(ListModel(result.data, showLoading = false))
            }
            is ResultData.ErrorMessage->{
                // ErrorMessage and Error map to the same ListModel, so observers can only tell
                // them apart by errorCode.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error->{
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

    //2.学生所属院校关联
    suspend fun updateStudentSchool(body: UpdateStudentSchoolBody,listModel: MutableLiveData<ListModel<Int>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.updateStudentSchool(body)){
            is ResultData.Success->{
                // Unlike the two lookups, success here carries no value, so observers react to
                // completion alone.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage->{
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error->{
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

    //根据二维码查询学校
    suspend fun searchSchoolByQrCode(qrCode:String?,listModel: MutableLiveData<ListModel<SchoolBean>>?){
        listModel?.postValue(ListModel(showLoading = true))
        // A null qrCode is forwarded as is, and the remote source decides how to handle it.
        when(val result = remoteDataSource.searchSchoolByQrCode2(qrCode)){
            is ResultData.Success->{
                // The found SchoolBean is posted as data, and the same post clears the loading
                // state set at the start.
                listModel?.postValue(ListModel(result.data, showLoading = false))
            }
            is ResultData.ErrorMessage->{
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error->{
                // Every branch sets showLoading to false, so whichever outcome arrives ends the
                // loading state posted first.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }
}

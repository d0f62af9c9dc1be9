/*
 * Runs the steps of a password reset against the remote data source: checking the phone number,
 * sending an SMS code and checking that code. Each suspend method posts a loading state, awaits
 * one remote call, then posts a ListModel that either carries data, carries a showEnd flag, or
 * carries the error message and code. The repository holds no state of its own, so the caller
 * decides the order of the steps.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

//修改密码流程
class CloudForgetPassWordRepository(
    private val remoteDataSource: RemoteDataSource
) {

    //校验手机号
    suspend fun checkMobile(mobile:String?,listModel: MutableLiveData<ListModel<Int>>?){
        // With a null listModel the remote call still runs but nothing is posted; postValue lets
        // this be called from a background coroutine.
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.checkMobile(mobile)){
            is ResultData.Success->{
                // Only this step passes the returned Int on as data, while the other two steps
                // only signal completion.
                listModel?.postValue(ListModel(result.data, showLoading = false))
            }
            is ResultData.ErrorMessage->{
                // A server-reported failure and a request failure reach the view the same way,
                // with message and code, and both clear the loading flag.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
            is ResultData.Error->{
                listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            }
        }
    }

    //发送短信
    suspend fun sendSms(phone:String,type:String,listModel: MutableLiveData<ListModel<Int>>?){
        listModel?.postValue(ListModel(showLoading = true))
        when(val result = remoteDataSource.sendSms(phone,type)){
            is ResultData.Success->{
                // This success has no payload for the view, so showEnd is the only sign that the
                // SMS request went through.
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

    //校验验证码
    suspend fun checkPhoneCode(code:String,key:String,listModel: MutableLiveData<ListModel<Int>>?){
        listModel?.postValue(ListModel(showLoading = true))
        // The code and key are forwarded as given, and any check on them is left to the remote
        // side.
        when(val result = remoteDataSource.checkPhoneCode(code,key)){
            is ResultData.Success->{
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
}

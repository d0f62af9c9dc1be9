/*
 * Runs remote requests for study duration, class settings and the logged-in user's info, and
 * reports each one's progress through an optional LiveData of ListModel states. Each suspend
 * function posts a loading state, awaits the remote source, then maps the ResultData variant to
 * one final state: the success data, or the error message with its code. On success, the user-info
 * request also saves the user to the setter functions and the local database, and posts an end
 * flag instead of data. Passing null LiveData still runs the request and its side effects.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ClassSettingBean
import com.ixlavia.app.data.bean.body.StudyDurationBody
import com.ixlavia.app.data.db.AppDatabase
import com.ixlavia.app.data.db.UserInfo2Dao
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import com.ixlavia.base.UserInfo2
import com.ixlavia.base.setAuthStatus
import com.ixlavia.base.setEmployee
import com.ixlavia.base.setTenantId
import com.ixlavia.base.setTenantName
import com.ixlavia.base.setUserInfoJson
import com.ixlavia.base.setUserName

class CustomWebRepository(
    private val remoteDataSource: RemoteDataSource
) {
    /**
     * Taken from the database singleton when the repository is built, so AppDatabase must be ready
     * before construction.
     */
    private val userInfo2Dao: UserInfo2Dao = AppDatabase.getInstance().userInfo2Dao()

    suspend fun getStudyDuration(
            body : StudyDurationBody?,
            listModel: MutableLiveData<ListModel<String?>>?){

        // postValue can be called from any thread; if the result is posted before the main thread
        // handles this loading state, LiveData only delivers the later value.
        listModel?.postValue(ListModel(showLoading = true))

        when(val result = remoteDataSource.getStudyDuration(body)){
            is ResultData.Success ->{
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message,errorCode = result.code))
            }
            is ResultData.ErrorMessage ->{
                // ErrorMessage is mapped exactly like Error, so observers cannot tell the two
                // apart.
                listModel?.postValue(ListModel(showLoading = false, showError = result.message,errorCode = result.code))
            }
        }

    }

    suspend fun getClassSetting(
            classId : String?,
            listModel: MutableLiveData<ListModel<ClassSettingBean?>>?){

        listModel?.postValue(ListModel(showLoading = true))

        when(val result = remoteDataSource.getClassSetting(classId)){
            is ResultData.Success ->{
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message,errorCode = result.code))
            }
            is ResultData.ErrorMessage ->{
                listModel?.postValue(ListModel(showLoading = false, showError = result.message,errorCode = result.code))
            }
        }

    }


    suspend fun getUserInfo2(
            listModel: MutableLiveData<ListModel<Int?>>?){

        listModel?.postValue(ListModel(showLoading = true))

        when(val result = remoteDataSource.getUserInfo2()){
            is ResultData.Success ->{
                // Stored before the end state is posted, so observers reacting to showEnd read the
                // new values.
                setLoggedInUserInfo(result.data)
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.Error -> {
                listModel?.postValue(ListModel(showLoading = false, showError = result.message,errorCode = result.code))
            }
            is ResultData.ErrorMessage ->{
                listModel?.postValue(ListModel(showLoading = false, showError = result.message,errorCode = result.code))
            }
        }

    }




    private fun setLoggedInUserInfo(loggedInUserInfo: UserInfo2){

        // Without employeeInfo the auth status and tenant values are left as previously stored.
        if(loggedInUserInfo.employeeInfo != null){
            setAuthStatus(loggedInUserInfo.employeeInfo!!.authStatus)
            setTenantId(loggedInUserInfo.employeeInfo!!.tenantId)
            setTenantName(loggedInUserInfo.employeeInfo!!.tenantName)
        }
        setUserName(loggedInUserInfo.nickName)
        setEmployee(loggedInUserInfo.isEmployee)
        setUserInfoJson(loggedInUserInfo)
        // Clearing before the insert keeps only this user in the table.
        userInfo2Dao.deleteAll()
        userInfo2Dao.insert(loggedInUserInfo)


    }

}

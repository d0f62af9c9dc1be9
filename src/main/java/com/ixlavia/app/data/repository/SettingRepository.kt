/*
 * Runs remote data source requests for account binding, account lookup, an app update check and
 * logout, turning each outcome into ListModel posts on a LiveData the caller passes in. Every
 * method follows the same order: post a value whose second argument is true, suspend on the
 * request, then post one value chosen by the ResultData variant. Methods on Int models report
 * success through the fourth argument, while getWxUser and checkUpdate put the response data in
 * the first argument instead. The class holds no state besides the data source, so calls are
 * independent of each other.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.AppUpdateBean
import com.ixlavia.app.data.bean.WxUserBean
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class SettingRepository (private val remoteDataSource: RemoteDataSource){
    /**
     * A null listModel suppresses every post, but the request is still sent.
     */
    suspend fun unBindWx(listModel: MutableLiveData<ListModel<Int>>?) {
        // Observers may miss this value: postValue keeps only the latest pending value, so a fast
        // response can replace it before the main thread delivers it.
        listModel?.postValue(
            ListModel(
                null,
                true,
                null,
                false,
                null, false, false, null
            )
        )
        val data = remoteDataSource.unBindWx()
        when (data) {
            is ResultData.Success -> {
                // Only the fourth argument marks success; the response payload is ignored.
                listModel?.postValue(
                    ListModel(
                        null,
                        false,
                        null,
                        true,
                        null, false, false, null
                    )
                )
            }
            is ResultData.ErrorMessage -> {
                // ErrorMessage and Error are handled the same way in every method of this class.
                listModel?.postValue(
                    ListModel(
                        null,
                        false,
                        data.message,
                        false,
                        data.code, false, false, null
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        null,
                        false,
                        data.message,
                        false,
                        data.code, false, false, null
                    )
                )
            }
        }
    }

    suspend fun bindWx(listModel: MutableLiveData<ListModel<Int>>?) {
        listModel?.postValue(
            ListModel(
                null,
                true,
                null,
                false,
                null, false, false, null
            )
        )
        // If this call throws, no second post is made and the LiveData keeps the value posted
        // above.
        val data = remoteDataSource.bindWx()
        when (data) {
            is ResultData.Success -> {
                listModel?.postValue(
                    ListModel(
                        null,
                        false,
                        null,
                        true,
                        null, false, false, null
                    )
                )
            }
            is ResultData.ErrorMessage -> {
                // Error details are forwarded as they are; the method makes no retry.
                listModel?.postValue(
                    ListModel(
                        null,
                        false,
                        data.message,
                        false,
                        data.code, false, false, null
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        null,
                        false,
                        data.message,
                        false,
                        data.code, false, false, null
                    )
                )
            }
        }
    }

    /**
     * Unlike unBindWx and bindWx, this method delivers the fetched data rather than a success
     * flag.
     */
    suspend fun getWxUser(listModel: MutableLiveData<ListModel<WxUserBean>>?) {
        listModel?.postValue(
            ListModel(
                null,
                true,
                null,
                false,
                null, false, false, null
            )
        )
        val data = remoteDataSource.getWxUser()
        when (data) {
            is ResultData.Success -> {
                // data.data goes in the first argument while the fourth stays false, the reverse
                // of the Int-model methods.
                listModel?.postValue(
                    ListModel(
                        data.data,
                        false,
                        null,
                        false,
                        null, false, false, null
                    )
                )
            }
            is ResultData.ErrorMessage -> {
                // Both failure variants copy message into the third argument and code into the
                // fifth.
                listModel?.postValue(
                    ListModel(
                        null,
                        false,
                        data.message,
                        false,
                        data.code, false, false, null
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        null,
                        false,
                        data.message,
                        false,
                        data.code, false, false, null
                    )
                )
            }
        }
    }

    /**
     * apk升级
     */
    suspend fun checkUpdate(appCode: String?,version: String?, listModel: MutableLiveData<ListModel<AppUpdateBean>>?) {
        // After this post, appCode and version are forwarded unchanged to the data source; either
        // may be null.
        listModel?.postValue(
            ListModel(
                null,
                true,
                null,
                false,
                null, false, false, null
            )
        )
        // Every result gets a second post here, replacing the value posted before the request.
        val data = remoteDataSource.checkUpdate(appCode,version)
        when (data) {
            is ResultData.Success -> {
                // The returned AppUpdateBean goes in the first argument; deciding whether an
                // update is needed is left to whoever observes the LiveData.
                listModel?.postValue(
                    ListModel(
                        data.data,
                        false,
                        null,
                        false,
                        null, false, false, null
                    )
                )
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        null,
                        false,
                        data.message,
                        false,
                        data.code, false, false, null
                    )
                )
            }
            is ResultData.Error -> {
                // Any other ResultData subtype falls to the empty else below, which posts nothing
                // and leaves the first value standing.
                listModel?.postValue(
                    ListModel(
                        null,
                        false,
                        data.message,
                        false,
                        data.code, false, false, null
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * 退出登录
     * */
    suspend fun logOut(listModel: MutableLiveData<ListModel<Int>>?) {
        // Logout follows the same order as the other methods; a failure reports message and code
        // only, and no local state is touched here either way.
        listModel?.postValue(
            ListModel(
                null,
                true,
                null,
                false,
                null, false, false, null
            )
        )
        val data = remoteDataSource.logOut()
        when (data) {
            is ResultData.Success -> {
                // Success sets only the fourth argument; no session data is cleared in this
                // method.
                listModel?.postValue(
                    ListModel(
                        null,
                        false,
                        null,
                        true,
                        null, false, false, null
                    )
                )
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        null,
                        false,
                        data.message,
                        false,
                        data.code, false, false, null
                    )
                )
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        null,
                        false,
                        data.message,
                        false,
                        data.code, false, false, null
                    )
                )
            }
        }
    }
}

/*
 * Edits the user's profile through the remote data source, posting a ListModel whose second
 * argument is true before the request and a result-specific ListModel after it. The LiveData
 * belongs to the caller, who must run editUserInfo inside a coroutine and observe the LiveData for
 * the outcome.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.body.EditUserInfoBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class SetUserInfoRepository(
    private val remoteDataSource: RemoteDataSource
        ) {
        suspend fun editUserInfo(
            body: EditUserInfoBody?,
            listModel: MutableLiveData<ListModel<Int>>?
        ) {
            // postValue hands values to the main thread, so if the result is posted before this
            // one is dispatched, observers may see only the result.
            listModel?.postValue(
                ListModel(
                    null,
                    true,
                    null,
                    false,
                    null, false, false, null
                )
            )
            // The body goes to the data source unchanged, whether or not it is null.
            val data = remoteDataSource.editUserInfo(body)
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
                    // Message and code come straight from the failed ResultData; the Error branch
                    // below builds the identical value.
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

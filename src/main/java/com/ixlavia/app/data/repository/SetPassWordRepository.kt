/*
 * Sends a set-password request through the remote data source and reports it to a caller-owned
 * LiveData as two posts: one before the call and one built from the ResultData variant that comes
 * back. Nothing is stored between calls, so each call stands alone.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.body.SetPasswordBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class SetPassWordRepository (
    private val remoteDataSource: RemoteDataSource
        ) {
    /**
     * With a null listModel every post is skipped but the request is still sent; if the
     * data-source call throws, only the first post has been made and it stays in place.
     */
    suspend fun setPassword(
        setPasswordBody: SetPasswordBody?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(
            ListModel(
                null,
                true,
                null,
                false,
                null, false, false, null
            )
        )
        val data = remoteDataSource.setPassword(setPasswordBody)
        when (data) {
            is ResultData.Success -> {
                // The success payload is not read: success is marked only by the fourth argument
                // being true, with message and code left null.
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

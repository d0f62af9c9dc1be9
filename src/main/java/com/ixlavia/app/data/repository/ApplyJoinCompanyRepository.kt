/*
 * Checks an invitation code and submits a join application, each as a suspend call on the remote
 * source whose outcome is posted into a LiveData owned by the caller. Both methods follow the same
 * pattern: post showLoading = true, await the ResultData, then post one state matching Success,
 * ErrorMessage or Error. The methods share no state, so any order between verifying and applying
 * is left to the caller.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.InviteCodeBean
import com.ixlavia.app.data.bean.body.ApplyCompanyBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

/**
 * 申请企业
 */
class ApplyJoinCompanyRepository(
    private val remoteDataSource: RemoteDataSource
) {
    /**
     * On success the InviteCodeBean from the server is exposed as showSuccess, unlike
     * applyCompany, which reports only completion.
     */
    suspend fun verifyInviteCode(
        code: String?,
        listModel: MutableLiveData<ListModel<InviteCodeBean>>?
    ) {
        // postValue delivers on the main thread; if the request finishes before that delivery
        // runs, observers may see only the later state.
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.verifyInviteCode(code)) {
            is ResultData.Success -> {
                listModel?.postValue(
                    ListModel(
                        showSuccess = result.data,
                        showLoading = false,
                    )
                )
            }

            is ResultData.ErrorMessage -> {
                // ErrorMessage and Error map to the same shape, so observers read message and code
                // the same way from either one.
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }

            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }

            else -> {}
        }
    }

    suspend fun applyCompany(
        body: ApplyCompanyBody?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.applyCompany(body)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }

            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }

            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showError = result.message,
                        errorCode = result.code
                    )
                )
            }

            else -> {}
        }
    }
}

/*
 * Sends feedback and passes image paths to RemoteDataSource, reporting each call through an
 * optional LiveData. Each method posts a loading model, awaits the suspending remote call, and
 * then posts one final model. Both error variants map to the same showError and errorCode. The two
 * methods share no state and do not call each other.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.ImageBean
import com.ixlavia.app.data.bean.body.FeedbackBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class FeedbackRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * Passes pathUrl to the data source unchanged and, on success, forwards the ImageBean it
     * returns as showSuccess.
     */
    suspend fun updateImage(pathUrl: String?, listDataModel: MutableLiveData<ListModel<ImageBean>>?) {
        listDataModel?.postValue(ListModel(showLoading = true))
        when (val resultData =
            remoteDataSource.updateImage(pathUrl)) {
            is ResultData.Success -> {
                listDataModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showSuccess = resultData.data
                    )
                )
            }

            is ResultData.ErrorMessage -> listDataModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            is ResultData.Error -> {
                listDataModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
        }
    }


    /**
     * Success posts showEnd = true with no payload, the same completion-only reporting that
     * addVerify uses. With a null listDataModel the feedback is still sent, but nothing is posted.
     */
    suspend fun addFeedback(body: FeedbackBody?, listDataModel: MutableLiveData<ListModel<Int>>?) {
        // Because postValue delivers on the main thread, observers may see only the final model if
        // the call returns quickly.
        listDataModel?.postValue(ListModel(showLoading = true))
        when (val resultData =
            remoteDataSource.addFeedback(body)) {
            is ResultData.Success -> {
                listDataModel?.postValue(
                    ListModel(
                        showLoading = false,
                        showEnd = true
                    )
                )
            }

            is ResultData.ErrorMessage -> listDataModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            is ResultData.Error -> {
                listDataModel?.postValue(ListModel(showLoading = false, showError = resultData.message, errorCode = resultData.code))
            }
        }
    }




}

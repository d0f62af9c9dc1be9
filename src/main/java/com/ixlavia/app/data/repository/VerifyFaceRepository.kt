/*
 * Sends two remote requests, a status update for one record and the creation of a face ID, and
 * turns each ResultData outcome into ListModel states on the caller's LiveData. Loading is posted
 * first, then either a success state or an error state with loading cleared. The LiveData is
 * optional: with null the request still runs, but its outcome is dropped.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.FaceIdBean
import com.ixlavia.app.data.bean.body.FaceIdBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

class VerifyFaceRepository(private val remoteDataSource: RemoteDataSource) {



    /**
     * 修改学习中心社培课程状态
     */
    suspend fun updateRecordStatus(id: String?,status:String?,listModel: MutableLiveData<ListModel<Int>>?){
        //显示loading
        listModel?.postValue(ListModel(showLoading = true))

        val data = remoteDataSource.updateRecordStatus(id,status)
        when (data) {
            is ResultData.Success -> {
                // No payload is passed on success. Observers of this Int model must check showEnd
                // = true rather than showSuccess.
                listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            }
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(showLoading = false, showError = data.message, errorCode = data.code)
            )
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(showLoading = false, showError = data.message, errorCode = data.code)
                )
            }

        }
    }


    /**
     * 创建人脸识别ID
     */
    suspend fun createFaceId(body: FaceIdBody,listModel: MutableLiveData<ListModel<FaceIdBean>>?){


        //显示loading
        listModel?.postValue(ListModel(showLoading = true))

        val data = remoteDataSource.createFaceId(body)
        when (data) {
            is ResultData.Success -> {
                // The returned FaceIdBean is handed over as showSuccess. ErrorMessage and Error
                // both map to the same error state, carrying their message and code.
                listModel?.postValue(
                    ListModel(
                        showSuccess = data.data,
                        showLoading = false
                    )
                )
            }
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(showLoading = false, showError = data.message, errorCode = data.code)
            )
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(showLoading = false, showError = data.message, errorCode = data.code)
                )
            }

        }

    }
}

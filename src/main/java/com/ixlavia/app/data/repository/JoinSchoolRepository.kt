/*
 * Sends three school-related requests through the injected remote source: one uploads a student
 * school body, one fetches the schools the user has joined, and one looks up a school from a
 * scanned QR code. Each method reports its progress through an optional LiveData of ListModel.
 * Each first posts a loading state, then awaits the suspend remote call, then maps the ResultData
 * variant to a final state. Nothing is kept between calls except the remote source.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.SchoolBean
import com.ixlavia.app.data.bean.body.UpdateStudentSchoolBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

/**
 * 加入学校 respository
 */
class JoinSchoolRepository internal constructor(private val remoteDataSource: RemoteDataSource) {

    /**
     * 更新用户学校
     */
    suspend fun updateStudentSchool(body: UpdateStudentSchoolBody?, listModel: MutableLiveData<ListModel<Int>>?) {
        // 请求网络数据
        listModel?.postValue(ListModel(showLoading = true))
        // The loading state is posted before this suspend call. postValue hands values to the main
        // thread, so if the result arrives quickly, observers may see only the final value. When
        // listModel is null the request still runs and its outcome is dropped.
        val result = remoteDataSource.updateStudentSchool(body)
        when (result) {
            is ResultData.Success -> {
                // Success carries no data, only the showEnd flag.
                val newListModel: ListModel<Int> = ListModel<Int>(showLoading = false, showEnd = true)
                listModel?.postValue(newListModel)
            }
            is ResultData.ErrorMessage -> {
                // ErrorMessage and Error are mapped the same way, both forwarding message and
                // code, so observers cannot tell the two apart from the ListModel.
                val newListModel: ListModel<Int> = ListModel<Int>(showLoading = false, showError = result.message, errorCode = result.code)
                listModel?.postValue(newListModel)
            }
            is ResultData.Error -> {
                val newListModel: ListModel<Int> = ListModel<Int>(showLoading = false, showError = result.message, errorCode = result.code)
                listModel?.postValue(newListModel)
            }
        }
    }

    /**
     * 获取当前用户已加入的学校
     * @param listModel MutableLiveData<ListModel<List<SchoolBean>?>>
     */
    suspend fun getMySchool(listModel: MutableLiveData<ListModel<List<SchoolBean>?>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.getMySchool()) {
            is ResultData.Success -> {
                // The cast checks only that data is a List or null. The element type is erased, so
                // a mismatched element would surface only when an observer reads it.
                listModel?.postValue(ListModel(showLoading = false, showSuccess = result.data as List<SchoolBean>?))
            }
            is ResultData.ErrorMessage -> {
                val newListModel: ListModel<List<SchoolBean>?> = ListModel(showLoading = false, showError = result.message, errorCode = result.code)
                listModel?.postValue(newListModel)
            }
            is ResultData.Error -> {
                val newListModel: ListModel<List<SchoolBean>?> = ListModel(showLoading = false, showError = result.message, errorCode = result.code)
                listModel?.postValue(newListModel)
            }
        }
    }

    /**
     * 查询学校（使用扫描二维码获取）
     * @param qrCode String
     * @param listModel MutableLiveData<ListModel<SchoolBean>?>
     */
    suspend fun searchSchoolByQrCode(qrCode: String?, listModel: MutableLiveData<ListModel<SchoolBean?>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        when (val result = remoteDataSource.searchSchoolByQrCode(qrCode)) {
            is ResultData.Success -> {
                // A Success whose data is null posts showSuccess as null, alongside loading off
                // and no error.
                listModel?.postValue(ListModel(showLoading = false, showSuccess = result.data as SchoolBean?))
            }
            is ResultData.ErrorMessage -> {
                val newListModel: ListModel<SchoolBean?> = ListModel<SchoolBean?>(showLoading = false, showError = result.message, errorCode = result.code)
                listModel?.postValue(newListModel)
            }
            is ResultData.Error -> {
                val newListModel: ListModel<SchoolBean?> = ListModel<SchoolBean?>(showLoading = false, showError = result.message, errorCode = result.code)
                listModel?.postValue(newListModel)
            }
        }
    }
}

/*
 * Sends a login body and a user id to RemoteDataSource and publishes each outcome through a
 * MutableLiveData that the caller supplies. Each method first posts a ListModel with no data and
 * the second flag true, then posts one final ListModel with that flag false. Success forwards the
 * data unchanged. ErrorMessage and Error both become a ListModel with no data that carries message
 * and code.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.TemporaryBean
import com.ixlavia.app.data.bean.VisitBean
import com.ixlavia.app.data.bean.body.SchoolUserLoginBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData
import java.util.HashMap

/**
 * 类说明：临时访问仓库层
 */
class TemporaryAccessRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * Passes the body, which may be null, to schoolUserLogin2, and on success posts the returned
     * VisitBean.
     */
    suspend fun schoolUserLogin(
        body: SchoolUserLoginBody?,
        listModel: MutableLiveData<ListModel<VisitBean>>?
    ) {
        listModel?.postValue(ListModel(null, true))
        when (val result = remoteDataSource.schoolUserLogin2(body)) {
            is ResultData.Success -> listModel?.postValue(ListModel(result.data, false))
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    null, false, result.message, false, result.code
                )
            )
            is ResultData.Error -> listModel?.postValue(
                ListModel(null, false, result.message, false, result.code)
            )
        }
    }

    /**
     * On success the map of TemporaryBean lists is posted as returned, with no filtering or
     * sorting here.
     */
    suspend fun queryTemporaryList(
        userId: String?,
        listModel: MutableLiveData<ListModel<HashMap<String, List<TemporaryBean>>>>?
    ) {
        listModel?.postValue(ListModel(null, true))
        when (val result = remoteDataSource.queryTemporaryList(userId)) {
            is ResultData.Success -> listModel?.postValue(ListModel(result.data, false))
            is ResultData.ErrorMessage -> listModel?.postValue(
                ListModel(
                    null, false, result.message, false, result.code
                )
            )
            is ResultData.Error -> listModel?.postValue(
                ListModel(null, false, result.message, false, result.code)
            )
        }
    }


}

/*
 * Wraps five RemoteDataSource requests and turns each ResultData into ListModel states on a
 * MutableLiveData that the caller supplies. Every method runs the same sequence: post a loading
 * state, suspend on the matching data-source call, then post one final state. On success it posts
 * the response data, except like and unlike, which post a state with no payload. Error and
 * ErrorMessage both post the same code-and-message state. The repository keeps no state of its
 * own, so the result of each call exists only in the LiveData passed to it.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.CategoryContentBean
import com.ixlavia.app.data.bean.CommentsPageBean
import com.ixlavia.app.data.bean.SchoolDetailBean
import com.ixlavia.app.data.bean.body.CategoryLikeBody
import com.ixlavia.app.data.bean.body.CategoryUnLikeBody
import com.ixlavia.app.data.bean.body.CommentsPageBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

/**
 * Holds only the injected data source. Each call writes to the LiveData given with it, so one
 * instance can serve several screens without their results mixing.
 */
class SchoolAlbumLookRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * 根据租户id获取学校信息
     *
     * @param tenantId  租户id
     */
    suspend fun getInfoByTenantId(
        tenantId: String?,
        listModel: MutableLiveData<ListModel<SchoolDetailBean>>?
    ) {
        // postValue hands values to the main thread, so if the request returns quickly the loading
        // value can be replaced before delivery and observers may see only the final state. With a
        // null listModel the request still runs and its result is discarded.
        listModel?.postValue(ListModel(showLoading = true))
        // Only these three result types post a final state; any other result would leave loading
        // as the last posted value.
        when (val result = remoteDataSource.getInfoByTenantId(tenantId)) {
            is ResultData.Success -> {
                // Clears the loading flag and carries the data in the same value, so observers get
                // both in one update.
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.Error -> {
                // Error and ErrorMessage build identical states, so observers cannot tell them
                // apart from errorCode and showError.
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        errorCode = result.code,
                        showError = result.message
                    )
                )
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        errorCode = result.code,
                        showError = result.message
                    )
                )
            }
        }
    }

    /**
     * 获取用户评论分页
     *
     * @param body  请求参数
     */
    suspend fun getUserCommentsPage(
        body: CommentsPageBody?,
        listModel: MutableLiveData<ListModel<CommentsPageBean>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // Follows the same loading, request, final-state sequence as getInfoByTenantId; only the
        // request body and payload type differ.
        when (val result = remoteDataSource.getUserCommentsPage(body)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        errorCode = result.code,
                        showError = result.message
                    )
                )
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        errorCode = result.code,
                        showError = result.message
                    )
                )
            }
        }
    }


    /**
     * 取消喜欢
     *
     * @param body  取消喜欢参数
     */
    suspend fun doCategoryUnLike(
        body: CategoryUnLikeBody?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // The data-source method called here is undoCategoryLike. On success the returned data is
        // ignored: the LiveData is typed Int, but no Int is posted. The positional ListModel
        // arguments below depend on the order of the constructor's parameters.
        when (val result = remoteDataSource.undoCategoryLike(body)) {
            is ResultData.Success -> {
                // no payload; only the fourth flag is raised
                listModel?.postValue(ListModel(null, false, null, true))
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        errorCode = result.code,
                        showError = result.message
                    )
                )
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        errorCode = result.code,
                        showError = result.message
                    )
                )
            }
        }
    }

    /**
     * 执行喜欢
     */
    suspend fun doCategoryLike(
        body: CategoryLikeBody?,
        listModel: MutableLiveData<ListModel<Int>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // Produces exactly the same states as doCategoryUnLike, so an observer can tell like from
        // unlike only by which LiveData it watches.
        when (val result = remoteDataSource.doCategoryLike(body)) {
            is ResultData.Success -> {
                // no payload; only the fourth flag is raised
                listModel?.postValue(ListModel(null, false, null, true))
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        errorCode = result.code,
                        showError = result.message
                    )
                )
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        errorCode = result.code,
                        showError = result.message
                    )
                )
            }
        }
    }

    /**
     * Both ids may be null and are forwarded unchanged; the list arrives as a single success
     * value, with no paging here.
     */
    suspend fun queryCategoryContent(
        categoryTabKey: String?,
        materialCategoryId: String?,
        listModel: MutableLiveData<ListModel<List<CategoryContentBean>>>?
    ) {
        listModel?.postValue(ListModel(showLoading = true))
        // The arguments are passed in the same order as this method's parameters: tab key first,
        // then material category id.
        when (val result = remoteDataSource.queryCategoryContent(categoryTabKey, materialCategoryId)) {
            is ResultData.Success -> {
                listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            }
            is ResultData.Error -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        errorCode = result.code,
                        showError = result.message
                    )
                )
            }
            is ResultData.ErrorMessage -> {
                listModel?.postValue(
                    ListModel(
                        showLoading = false,
                        errorCode = result.code,
                        showError = result.message
                    )
                )
            }
        }
    }

}

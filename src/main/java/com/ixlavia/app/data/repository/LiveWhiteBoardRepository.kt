/*
 * Wraps six remote calls for a live whiteboard screen, turning each one into ListModel states
 * posted to a LiveData the caller passes in. Each method posts a loading state, suspends on the
 * matching RemoteDataSource call, then maps the ResultData branch onto success, end or error
 * fields. Nothing is cached or shared between calls beyond the injected data source. Because
 * postValue is used, callers can run these from any coroutine dispatcher, but observers may
 * receive only the newest state if two posts land before the main thread handles them.
 */
package com.ixlavia.app.data.repository

import androidx.lifecycle.MutableLiveData
import com.ixlavia.app.data.bean.ChannelStreamBean
import com.ixlavia.app.data.bean.CheckSumBean
import com.ixlavia.app.data.bean.LiveRoomBean
import com.ixlavia.app.data.bean.PublicIpBean
import com.ixlavia.app.data.bean.body.ChannelStreamBody
import com.ixlavia.app.data.bean.body.LiveTokenBody
import com.ixlavia.app.data.bean.body.LiveViewLogBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.base.ListModel
import com.ixlavia.base.ResultData

/**
 * Holds no state of its own, so repeated calls always issue fresh requests and the same LiveData
 * can be reused across calls.
 */
class LiveWhiteBoardRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * 获取公网ip地址
     */
    suspend fun getPublicIp(listModel: MutableLiveData<ListModel<PublicIpBean>>?) {
        // With a null listModel every post is skipped, yet the request still runs and its result
        // is dropped.
        listModel?.postValue(ListModel(showLoading = true))
        // Every result posts a final state with showLoading = false.
        when (val result = remoteDataSource.getPublicIp()) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    /**
     * 提交直播观看日志
     */
    suspend fun reportLiveViewLog(body: LiveViewLogBody?, listModel: MutableLiveData<ListModel<Int>>?) {
        // Unlike the other methods, success here posts showEnd = true and no data, so observers of
        // this Int model should react to showEnd rather than showSuccess.
        listModel?.postValue(ListModel(showLoading = true))
        // Any payload in the Success result is ignored; only the fact of success is reported.
        when (val result = remoteDataSource.reportLiveViewLog(body)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showLoading = false, showEnd = true))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    /**
     * 获取直播间token
     */
    suspend fun getLiveToken(body: LiveTokenBody?, listModel: MutableLiveData<ListModel<String>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // ErrorMessage and Error are mapped to identical states, so observers can tell the two
        // apart only through errorCode and showError.
        when (val result = remoteDataSource.getLiveToken(body)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    /**
     * 获取白板参数
     */
    suspend fun getLiveRoom(liveId: String?, listModel: MutableLiveData<ListModel<LiveRoomBean>>?) {
        // The loading state is posted before liveId is used, so a null liveId still shows loading
        // until the data source answers.
        listModel?.postValue(ListModel(showLoading = true))
        // liveId is forwarded unchanged, including null; any check on it is left to the data
        // source.
        when (val result = remoteDataSource.getLiveRoom(liveId)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    /**
     * 获取频道流信息
     */
    suspend fun getChannelStream(body: ChannelStreamBody?, listModel: MutableLiveData<ListModel<ChannelStreamBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // The nullable body is passed straight through without being inspected or defaulted here.
        when (val result = remoteDataSource.getChannelStream(body)) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }

    /**
     * 获取校验值
     */
    suspend fun getCheckSum(listModel: MutableLiveData<ListModel<CheckSumBean>>?) {
        listModel?.postValue(ListModel(showLoading = true))
        // Takes no request input, so every call asks for a new checksum rather than reusing an
        // earlier one.
        when (val result = remoteDataSource.getCheckSum()) {
            is ResultData.Success -> listModel?.postValue(ListModel(showSuccess = result.data, showLoading = false))
            is ResultData.ErrorMessage -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
            is ResultData.Error -> listModel?.postValue(ListModel(showLoading = false, showError = result.message, errorCode = result.code))
        }
    }
}

/*
 * Live-room requests for the whiteboard screen: each public method starts a coroutine and hands
 * the repository its arguments together with the matching LiveData field. Screens observe those
 * six fields. The calls share no state besides them and need no set order.
 */
package com.ixlavia.app.data.vm

import androidx.lifecycle.MutableLiveData

import com.ixlavia.app.data.bean.ChannelStreamBean
import com.ixlavia.app.data.bean.CheckSumBean
import com.ixlavia.app.data.bean.LiveRoomBean
import com.ixlavia.app.data.bean.PublicIpBean
import com.ixlavia.app.data.bean.body.ChannelStreamBody
import com.ixlavia.app.data.bean.body.LiveTokenBody
import com.ixlavia.app.data.bean.body.LiveViewLogBody
import com.ixlavia.app.data.repository.LiveWhiteBoardRepository
import com.ixlavia.base.BaseViewModel
import com.ixlavia.base.ListModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 *  desc   :直播
 */
class LiveWhiteBoardViewModel(
    private val repository: LiveWhiteBoardRepository
) : BaseViewModel() {
    /**
     * Each field is used by exactly one method below and is shared by every call of that method.
     */
    val mIpStatus = MutableLiveData<ListModel<PublicIpBean>>()
    val mLiveReportStatus = MutableLiveData<ListModel<Int>>()
    val mLiveTokenStatus = MutableLiveData<ListModel<String>>()
    val mLiveRoomStatus = MutableLiveData<ListModel<LiveRoomBean>>()
    val mChannelStreamStatus = MutableLiveData<ListModel<ChannelStreamBean>>()
    val mCheckSumStatus = MutableLiveData<ListModel<CheckSumBean>>()

    /**
     * Unlike the methods below, this goes through launchIO with no dispatcher switch of its own.
     */
    fun getPublicIp() = launchIO {
        repository.getPublicIp(mIpStatus)
    }

    fun reportLiveViewLog(body: LiveViewLogBody) = launchUI {
        // withContext runs the repository call on the IO dispatcher and suspends the launched
        // coroutine until that call returns.
        withContext(Dispatchers.IO) {
            repository.reportLiveViewLog(body, mLiveReportStatus)
        }
    }

    fun getLiveToken(body: LiveTokenBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getLiveToken(body, mLiveTokenStatus)
        }
    }

    /**
     * A null liveId is passed on unchanged, so any check for it lies in the repository.
     */
    fun getLiveRoom(liveId: String?) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getLiveRoom(liveId, mLiveRoomStatus)
        }
    }

    fun getChannelStream(body: ChannelStreamBody) = launchUI {
        withContext(Dispatchers.IO) {
            repository.getChannelStream(body, mChannelStreamStatus)
        }
    }

    fun getCheckSum() = launchUI {
        withContext(Dispatchers.IO) {
            repository.getCheckSum(mCheckSumStatus)
        }
    }
}

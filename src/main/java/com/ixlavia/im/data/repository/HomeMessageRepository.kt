package com.ixlavia.im.data.repository

import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

/**
 * 消息Fragment的仓库
 */
class HomeMessageRepository(private val remoteDataSource: ChatRemoteDataSource) {

}

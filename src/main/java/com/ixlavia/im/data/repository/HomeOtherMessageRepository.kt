package com.ixlavia.im.data.repository

import com.ixlavia.im.data.repository.base.ChatRemoteDataSource

/**
 * 其他消息的仓库
 */
class HomeOtherMessageRepository(private val remoteDataSource: ChatRemoteDataSource) {

}

package com.ixlavia.app.data.repository

import com.ixlavia.app.data.repository.base.RemoteDataSource

/**
 * This class holds only the data source and offers no calls yet.
 */
class FriendSearchRepository(private val remoteDataSource: RemoteDataSource) {

}

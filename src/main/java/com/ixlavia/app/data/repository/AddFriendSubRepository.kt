/*
 * Wraps a remote data source and declares no members of its own.
 */
package com.ixlavia.app.data.repository

import com.ixlavia.app.data.repository.base.RemoteDataSource

class AddFriendSubRepository(private val remoteDataSource: RemoteDataSource) {
}

/*
 * Keeps a reference to a remote data source and defines no operations.
 */
package com.ixlavia.app.data.repository

import com.ixlavia.app.data.repository.base.RemoteDataSource

class NewFriendRepository(private val remoteDataSource: RemoteDataSource) {

}

/*
 * Holds only a private remote data source; the class has no members.
 */
package com.ixlavia.app.data.repository

import com.ixlavia.app.data.repository.base.RemoteDataSource

class GroupNameRepository constructor(private val remoteDataSource: RemoteDataSource) {
}

/*
 * Wraps a remote data source and exposes no members of its own.
 */
package com.ixlavia.app.data.repository

import com.ixlavia.app.data.repository.base.RemoteDataSource

class ServiceAccountRepository(private val remoteDataSource: RemoteDataSource) {
}

/*
 * Holds a RemoteDataSource but declares no operations of its own.
 */
package com.ixlavia.app.data.repository

import com.ixlavia.app.data.repository.base.RemoteDataSource

class CompanyLoginRepository(private val remoteDataSource: RemoteDataSource) {
}

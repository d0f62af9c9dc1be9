/*
 * Holds a RemoteDataSource reference and declares no members that use it.
 */
package com.ixlavia.app.data.repository

import com.ixlavia.app.data.repository.base.RemoteDataSource

class CourseBordRepository(private val remoteDataSource: RemoteDataSource) {

}

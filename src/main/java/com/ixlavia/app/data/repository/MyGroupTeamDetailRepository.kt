/*
 * Holds a RemoteDataSource but defines no operations, so it issues no requests.
 */
package com.ixlavia.app.data.repository

import com.ixlavia.app.data.repository.base.RemoteDataSource

class MyGroupTeamDetailRepository(private val remoteDataSource: RemoteDataSource) {

}

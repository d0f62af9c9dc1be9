/*
 * Holds a remote data source but defines no operations on it.
 */
package com.ixlavia.app.data.repository

import com.ixlavia.app.data.repository.base.RemoteDataSource

class CreateGroupTeamNameRepository(private val remoteDataSource: RemoteDataSource) {

}

/*
 * Declares a repository that keeps a RemoteDataSource but defines no methods.
 */
package com.ixlavia.app.data.repository

import com.ixlavia.app.data.repository.base.RemoteDataSource

class ChatGroupTeamRepository(private val remoteDataSource: RemoteDataSource)

/*
 * Wraps a remote data source and exposes no methods of its own.
 */
package com.ixlavia.app.data.repository

import com.ixlavia.app.data.repository.base.RemoteDataSource

class CourseHandoutRepository(private val remoteDataSource: RemoteDataSource){

}

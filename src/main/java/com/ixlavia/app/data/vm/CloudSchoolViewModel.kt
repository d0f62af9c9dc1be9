/*
 * Keeps a CloudSchoolRepository without exposing any LiveData or operations itself.
 */
package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.CloudSchoolRepository
import com.ixlavia.base.BaseViewModel

class CloudSchoolViewModel(private val repository: CloudSchoolRepository) : BaseViewModel() {

}

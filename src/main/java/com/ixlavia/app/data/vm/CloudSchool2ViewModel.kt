/*
 * Holds a CloudSchool2Repository but exposes no LiveData or operations of its own.
 */
package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.CloudSchool2Repository
import com.ixlavia.base.BaseViewModel

class CloudSchool2ViewModel(private val repository: CloudSchool2Repository) : BaseViewModel() {

}

/*
 * Keeps a private CeCollegeRepository reference; declares no LiveData or operations itself.
 */
package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.CeCollegeRepository
import com.ixlavia.base.BaseViewModel

class CeCollegeViewModel(private val repository: CeCollegeRepository) : BaseViewModel() {
}

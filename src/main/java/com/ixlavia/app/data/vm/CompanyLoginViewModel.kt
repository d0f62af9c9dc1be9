/*
 * Keeps a private CompanyLoginRepository reference; declares no LiveData or operations itself.
 */
package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.CompanyLoginRepository
import com.ixlavia.base.BaseViewModel

class CompanyLoginViewModel(private val repository: CompanyLoginRepository) : BaseViewModel() {
}

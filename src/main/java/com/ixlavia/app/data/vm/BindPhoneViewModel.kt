/*
 * Keeps a private BindPhoneRepository reference; declares no LiveData or operations itself.
 */
package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.BindPhoneRepository
import com.ixlavia.base.BaseViewModel

class BindPhoneViewModel(private val repository: BindPhoneRepository) : BaseViewModel() {
}

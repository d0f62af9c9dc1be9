/*
 * Holds an EnterpriseSecondaryRepository and declares no LiveData or request methods of its own.
 */
package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.EnterpriseSecondaryRepository
import com.ixlavia.base.BaseViewModel

class EnterpriseSecondaryViewModel(private val repository: EnterpriseSecondaryRepository) : BaseViewModel()

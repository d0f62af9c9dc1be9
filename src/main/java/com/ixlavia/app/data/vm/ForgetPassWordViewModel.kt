/*
 * Keeps a ForgetPassWordRepository privately and adds no LiveData or methods to BaseViewModel.
 */
package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.ForgetPassWordRepository
import com.ixlavia.base.BaseViewModel

class ForgetPassWordViewModel(private val repository: ForgetPassWordRepository) : BaseViewModel() {
}

/*
 * Keeps a GroupRepository privately and adds no LiveData or methods.
 */
package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.GroupRepository
import com.ixlavia.base.BaseViewModel

class GroupViewModel(private val repository: GroupRepository) : BaseViewModel() {
}

/*
 * Keeps a GroupNameRepository privately and adds no LiveData or methods.
 */
package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.GroupNameRepository
import com.ixlavia.base.BaseViewModel

class GroupNameViewModel (private val repository: GroupNameRepository) : BaseViewModel() {
}

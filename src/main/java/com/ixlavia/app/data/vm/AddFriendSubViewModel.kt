/*
 * Holds an AddFriendSubRepository and adds no members beyond those of BaseViewModel.
 */
package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.AddFriendSubRepository
import com.ixlavia.base.BaseViewModel

class AddFriendSubViewModel (private val repository: AddFriendSubRepository) : BaseViewModel() {


}

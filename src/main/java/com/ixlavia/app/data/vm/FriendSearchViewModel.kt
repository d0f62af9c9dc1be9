/*
 * Holds a FriendSearchRepository and exposes no state or methods of its own.
 */
package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.FriendSearchRepository
import com.ixlavia.base.BaseViewModel

class FriendSearchViewModel(private val repository: FriendSearchRepository) : BaseViewModel()

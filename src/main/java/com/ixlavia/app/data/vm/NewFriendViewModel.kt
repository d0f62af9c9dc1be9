package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.NewFriendRepository
import com.ixlavia.base.BaseViewModel

/**
 * 新朋友
 */
class NewFriendViewModel(private val repository: NewFriendRepository) : BaseViewModel() {


}

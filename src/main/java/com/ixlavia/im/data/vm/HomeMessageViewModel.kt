/*
 * Subclasses BaseViewModel around a HomeMessageRepository and adds no members.
 */
package com.ixlavia.im.data.vm

import com.ixlavia.base.BaseViewModel
import com.ixlavia.im.data.repository.HomeMessageRepository

class HomeMessageViewModel(private val repository: HomeMessageRepository) : BaseViewModel()

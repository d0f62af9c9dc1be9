/*
 * Subclasses BaseViewModel around a HomeOtherMessageRepository and adds no members of its own.
 */
package com.ixlavia.im.data.vm

import com.ixlavia.base.BaseViewModel
import com.ixlavia.im.data.repository.HomeOtherMessageRepository

class HomeOtherMessageViewModel(private val repository: HomeOtherMessageRepository) : BaseViewModel()

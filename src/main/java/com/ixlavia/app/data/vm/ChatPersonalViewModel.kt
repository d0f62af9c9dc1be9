package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.ChatPersonalRepository
import com.ixlavia.base.BaseViewModel

/**
 * The one-to-one chat screen's model; the chat itself runs in the chat kit's fragment, so its
 * repository declares no calls yet.
 */
class ChatPersonalViewModel(private val repository: ChatPersonalRepository) : BaseViewModel()

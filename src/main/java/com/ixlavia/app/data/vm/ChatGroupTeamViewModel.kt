package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.ChatGroupTeamRepository
import com.ixlavia.base.BaseViewModel

/**
 * The group chat screen's model; the chat itself runs in the chat kit's fragment, so its
 * repository declares no calls yet.
 */
class ChatGroupTeamViewModel(private val repository: ChatGroupTeamRepository) : BaseViewModel()

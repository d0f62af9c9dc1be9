package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.MyGroupTeamRepository
import com.ixlavia.base.BaseViewModel

/**
 * 我的云学校 --团队
 */
class MyGroupTeamViewModel(private val repository: MyGroupTeamRepository) : BaseViewModel() {
}

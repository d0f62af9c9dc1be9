package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.MyGroupTeamDetailRepository
import com.ixlavia.base.BaseViewModel

/**
 * 我的云学校 --团队
 */
class MyGroupTeamDetailViewModel (private val repository: MyGroupTeamDetailRepository) : BaseViewModel() {
}

/*
 * Keeps a CreateGroupTeamNameRepository but adds no members to those BaseViewModel provides.
 */
package com.ixlavia.app.data.vm

import com.ixlavia.app.data.repository.CreateGroupTeamNameRepository
import com.ixlavia.base.BaseViewModel

class CreateGroupTeamNameViewModel(private val repository: CreateGroupTeamNameRepository):BaseViewModel(){
}

/*
 * Builds a GroupViewModel for Koin by resolving a GroupRepository from the given scope, in the
 * shape of a definition lambda.
 */
package com.ixlavia.app.app

import com.ixlavia.app.data.repository.GroupRepository
import com.ixlavia.app.data.vm.GroupViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GroupViewModelFactory : (Scope, DefinitionParameters) -> GroupViewModel {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GroupViewModel {
        return GroupViewModel(scope.get<GroupRepository>())
    }
}

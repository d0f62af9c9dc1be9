/*
 * Koin definition that builds an AddGroupMemberRepository on top of a ChatRemoteDataSource
 * resolved from the calling scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.AddGroupMemberRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddGroupMemberRepositoryDefinition : Function2<Scope, DefinitionParameters, AddGroupMemberRepository> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): AddGroupMemberRepository {
      // Koin's get throws if no ChatRemoteDataSource definition can be resolved from this scope.
      return AddGroupMemberRepository(scope.get<ChatRemoteDataSource>())
   }
}

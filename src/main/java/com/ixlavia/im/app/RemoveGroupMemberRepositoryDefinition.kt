/*
 * Koin definition that builds a RemoveGroupMemberRepository on top of a ChatRemoteDataSource
 * resolved from the calling scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.RemoveGroupMemberRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RemoveGroupMemberRepositoryDefinition : Function2<Scope, DefinitionParameters, RemoveGroupMemberRepository> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): RemoveGroupMemberRepository {
      // Koin's get throws if no ChatRemoteDataSource definition can be resolved from this scope.
      return RemoveGroupMemberRepository(scope.get<ChatRemoteDataSource>())
   }
}

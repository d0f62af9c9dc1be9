/*
 * Koin definition that builds a ReGroupNameRepository on top of a ChatRemoteDataSource resolved
 * from the calling scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.ReGroupNameRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ReGroupNameRepositoryDefinition : Function2<Scope, DefinitionParameters, ReGroupNameRepository> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): ReGroupNameRepository {
      // Koin's get throws if no ChatRemoteDataSource definition can be resolved from this scope.
      return ReGroupNameRepository(scope.get<ChatRemoteDataSource>())
   }
}

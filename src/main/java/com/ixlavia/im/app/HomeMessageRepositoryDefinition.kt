/*
 * Koin definition that builds a HomeMessageRepository on top of a ChatRemoteDataSource resolved
 * from the calling scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.HomeMessageRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HomeMessageRepositoryDefinition : Function2<Scope, DefinitionParameters, HomeMessageRepository> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): HomeMessageRepository {
      // Koin's get throws if no ChatRemoteDataSource definition can be resolved from this scope.
      return HomeMessageRepository(scope.get<ChatRemoteDataSource>())
   }
}

/*
 * Koin definition that builds a HomeSystemMessageRepository on top of a ChatRemoteDataSource
 * resolved from the calling scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.HomeSystemMessageRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HomeSystemMessageRepositoryDefinition : Function2<Scope, DefinitionParameters, HomeSystemMessageRepository> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): HomeSystemMessageRepository {
      // Koin's get throws if no ChatRemoteDataSource definition can be resolved from this scope.
      return HomeSystemMessageRepository(scope.get<ChatRemoteDataSource>())
   }
}

/*
 * Koin definition that builds a HomeOtherMessageRepository on top of a ChatRemoteDataSource
 * resolved from the calling scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.HomeOtherMessageRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HomeOtherMessageRepositoryDefinition : Function2<Scope, DefinitionParameters, HomeOtherMessageRepository> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): HomeOtherMessageRepository {
      // Koin's get throws if no ChatRemoteDataSource definition can be resolved from this scope.
      return HomeOtherMessageRepository(scope.get<ChatRemoteDataSource>())
   }
}

/*
 * Koin definition that builds a ChatRepository on top of a ChatRemoteDataSource resolved from the
 * calling scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.ChatRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChatRepositoryDefinition : Function2<Scope, DefinitionParameters, ChatRepository> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): ChatRepository {
      // Koin's get throws if no ChatRemoteDataSource definition can be resolved from this scope.
      return ChatRepository(scope.get<ChatRemoteDataSource>())
   }
}

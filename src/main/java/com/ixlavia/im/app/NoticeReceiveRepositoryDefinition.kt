/*
 * Koin definition that builds a NoticeReceiveRepository on top of a ChatRemoteDataSource resolved
 * from the calling scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.NoticeReceiveRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NoticeReceiveRepositoryDefinition : Function2<Scope, DefinitionParameters, NoticeReceiveRepository> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): NoticeReceiveRepository {
      // Koin's get throws if no ChatRemoteDataSource definition can be resolved from this scope.
      return NoticeReceiveRepository(scope.get<ChatRemoteDataSource>())
   }
}

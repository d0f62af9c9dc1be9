/*
 * Koin definition that builds a NoticeDetailRepository on top of a ChatRemoteDataSource resolved
 * from the calling scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.NoticeDetailRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NoticeDetailRepositoryDefinition : Function2<Scope, DefinitionParameters, NoticeDetailRepository> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): NoticeDetailRepository {
      // Koin's get throws if no ChatRemoteDataSource definition can be resolved from this scope.
      return NoticeDetailRepository(scope.get<ChatRemoteDataSource>())
   }
}

/*
 * Koin definition that builds a NoticeListRepository on top of a ChatRemoteDataSource resolved
 * from the calling scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.NoticeListRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NoticeListRepositoryDefinition : Function2<Scope, DefinitionParameters, NoticeListRepository> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): NoticeListRepository {
      // Koin's get throws if no ChatRemoteDataSource definition can be resolved from this scope.
      return NoticeListRepository(scope.get<ChatRemoteDataSource>())
   }
}

/*
 * Koin definition that builds a StudyGroupRepository on top of a ChatRemoteDataSource resolved
 * from the calling scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.StudyGroupRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StudyGroupRepositoryDefinition : Function2<Scope, DefinitionParameters, StudyGroupRepository> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): StudyGroupRepository {
      // Koin's get throws if no ChatRemoteDataSource definition can be resolved from this scope.
      return StudyGroupRepository(scope.get<ChatRemoteDataSource>())
   }
}

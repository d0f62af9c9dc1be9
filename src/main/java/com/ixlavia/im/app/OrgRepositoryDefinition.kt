/*
 * Koin definition that builds an OrgRepository on top of a ChatRemoteDataSource resolved from the
 * calling scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.OrgRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OrgRepositoryDefinition : Function2<Scope, DefinitionParameters, OrgRepository> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): OrgRepository {
      // Koin's get throws if no ChatRemoteDataSource definition can be resolved from this scope.
      return OrgRepository(scope.get<ChatRemoteDataSource>())
   }
}

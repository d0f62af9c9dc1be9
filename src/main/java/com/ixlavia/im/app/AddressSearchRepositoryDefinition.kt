/*
 * Koin definition that builds an AddressSearchRepository on top of a ChatRemoteDataSource resolved
 * from the calling scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.AddressSearchRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddressSearchRepositoryDefinition : Function2<Scope, DefinitionParameters, AddressSearchRepository> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): AddressSearchRepository {
      // Koin's get throws if no ChatRemoteDataSource definition can be resolved from this scope.
      return AddressSearchRepository(scope.get<ChatRemoteDataSource>())
   }
}

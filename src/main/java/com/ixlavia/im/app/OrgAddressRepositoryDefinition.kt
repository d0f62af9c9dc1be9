/*
 * Koin definition that builds an OrgAddressRepository on top of a ChatRemoteDataSource resolved
 * from the calling scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.OrgAddressRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OrgAddressRepositoryDefinition : Function2<Scope, DefinitionParameters, OrgAddressRepository> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): OrgAddressRepository {
      // Koin's get throws if no ChatRemoteDataSource definition can be resolved from this scope.
      return OrgAddressRepository(scope.get<ChatRemoteDataSource>())
   }
}

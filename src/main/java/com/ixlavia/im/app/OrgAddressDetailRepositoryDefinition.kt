/*
 * Koin definition that builds an OrgAddressDetailRepository on top of a ChatRemoteDataSource
 * resolved from the calling scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.OrgAddressDetailRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OrgAddressDetailRepositoryDefinition : Function2<Scope, DefinitionParameters, OrgAddressDetailRepository> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): OrgAddressDetailRepository {
      // Koin's get throws if no ChatRemoteDataSource definition can be resolved from this scope.
      return OrgAddressDetailRepository(scope.get<ChatRemoteDataSource>())
   }
}

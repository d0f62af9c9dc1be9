/*
 * Koin definition that builds a UserInfoRepository on top of a ChatRemoteDataSource resolved from
 * the calling scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.UserInfoRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserInfoRepositoryDefinition : Function2<Scope, DefinitionParameters, UserInfoRepository> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): UserInfoRepository {
      // Koin's get throws if no ChatRemoteDataSource definition can be resolved from this scope.
      return UserInfoRepository(scope.get<ChatRemoteDataSource>())
   }
}

/*
 * Koin definition that calls the ChatRemoteDataSource constructor on every invocation and takes
 * nothing from the scope.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChatRemoteDataSourceDefinition : Function2<Scope, DefinitionParameters, ChatRemoteDataSource> {
   public override fun invoke(scope: Scope, params: DefinitionParameters): ChatRemoteDataSource {
      // The repository definitions in this package fetch this type with scope.get, so its
      // registration decides whether they share one instance.
      return ChatRemoteDataSource()
   }
}

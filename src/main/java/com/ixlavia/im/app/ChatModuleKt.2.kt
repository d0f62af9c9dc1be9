package com.ixlavia.im.app

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Built from the declaration object rather than a lambda, so the registered view models live
 * wherever that object is defined.
 */
val viewModelModule: Module = module(moduleDeclaration = ChatViewModelDeclaration)

val repositoryModule: Module = module(moduleDeclaration = ChatRepositoryDeclaration)

/**
 * Both modules must be loaded together, since the repository definitions resolve
 * ChatRemoteDataSource from the same Koin scope.
 */
val chatModule: List<Module> = listOf(viewModelModule, repositoryModule)

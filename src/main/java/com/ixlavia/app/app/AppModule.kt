/*
 * Groups Koin definitions: a module built by viewModelModuleDeclaration, listed together with
 * repositoryModule.
 */
package com.ixlavia.app.app

import org.koin.dsl.module

/**
 * ================================================
 *
 * Description: viewModel 对象注入至koin
 * ================================================
 */

val viewModelModule= module { viewModelModuleDeclaration() }

/**
 * Keeps both modules in one list so they can be loaded together.
 */
val appModule= listOf(viewModelModule, repositoryModule)

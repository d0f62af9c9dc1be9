package com.ixlavia.app.app

import com.ixlavia.app.data.repository.CompanyLoginRepository
import com.ixlavia.app.data.repository.CompanyPassWordRepository
import com.ixlavia.app.data.repository.CompanyTrialRepository
import com.ixlavia.app.data.repository.CoursePlayerRepository
import com.ixlavia.app.data.repository.EeBoardRepository
import com.ixlavia.app.data.repository.ForgetPassWordRepository
import com.ixlavia.app.data.repository.GroupNameRepository
import com.ixlavia.app.data.repository.GroupRepository
import com.ixlavia.app.data.repository.MainRepository
import com.ixlavia.app.data.repository.PassWordLoginRepository
import com.ixlavia.app.data.repository.PhoneCodeRepository
import com.ixlavia.app.data.repository.PhoneLoginRepository
import com.ixlavia.app.data.repository.ResetPassWordRepository
import com.ixlavia.app.data.repository.SelectCityRepository
import com.ixlavia.app.data.repository.SelectEnterRepository
import com.ixlavia.app.data.repository.SettingRepository
import com.ixlavia.app.data.repository.base.RemoteDataSource
import org.koin.dsl.module

/**
 * ================================================
 *
 * Description: viewModel 对象注入至koin
 * ================================================
 */

val viewModelModule= module { viewModelModuleDeclaration() }

/**
 * ================================================
 *
 * Description: 远程仓库对象注入至koin
 * ================================================
 */

val repositoryModule= module {
    // Koin's single creates one shared RemoteDataSource on first request. Every repository below
    // receives this same instance through get(), so any state it holds is shared across all of
    // them.
    single { RemoteDataSource() }
    // Each get() resolves the constructor argument by type from this module. Removing the
    // RemoteDataSource declaration makes every repository fail when it is first resolved, not when
    // the module is loaded.
    single { MainRepository(get()) }
    single { GroupRepository(get()) }
    single { SettingRepository(get()) }
    single { GroupNameRepository(get()) }
    single { PhoneLoginRepository(get()) }
    single { PhoneCodeRepository(get()) }
    single { SelectEnterRepository(get()) }
    single { PassWordLoginRepository(get()) }
    single { ForgetPassWordRepository(get()) }
    single { ResetPassWordRepository(get()) }
    single { CompanyLoginRepository(get()) }
    single { CompanyPassWordRepository(get()) }
    single { CompanyTrialRepository(get()) }
    single { SelectCityRepository(get()) }
    single { CoursePlayerRepository(get()) }
    single { EeBoardRepository(get()) }
}

/**
 * Both modules must be loaded together, since the view models declared in viewModelModule draw
 * their repositories from repositoryModule.
 */
val appModule= listOf(viewModelModule, repositoryModule)

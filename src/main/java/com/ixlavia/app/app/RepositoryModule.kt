package com.ixlavia.app.app

import com.ixlavia.app.data.repository.AddCourseNoteRepository
import com.ixlavia.app.data.repository.ApplyJoinCompanyRepository
import com.ixlavia.app.data.repository.BindCompanyRepository
import com.ixlavia.app.data.repository.BindCompanyStatusRepository
import com.ixlavia.app.data.repository.BindPhoneCodeRepository
import com.ixlavia.app.data.repository.BindPhoneRepository
import com.ixlavia.app.data.repository.CeCollegeRepository
import com.ixlavia.app.data.repository.ChangePassWordRepository
import com.ixlavia.app.data.repository.CompanyLoginRepository
import com.ixlavia.app.data.repository.CompanyPassWordRepository
import com.ixlavia.app.data.repository.CompanyTrialRepository
import com.ixlavia.app.data.repository.ContactsRepository
import com.ixlavia.app.data.repository.CourseAddAppraiseRepository
import com.ixlavia.app.data.repository.CourseAppraiseRepository
import com.ixlavia.app.data.repository.CourseCatalogueRepository
import com.ixlavia.app.data.repository.CourseHandoutRepository
import com.ixlavia.app.data.repository.CourseNoteRepository
import com.ixlavia.app.data.repository.CoursePlayerRepository
import com.ixlavia.app.data.repository.CourseQaRepository
import com.ixlavia.app.data.repository.CourseRepository
import com.ixlavia.app.data.repository.CustomWebRepository
import com.ixlavia.app.data.repository.EeBoardRepository
import com.ixlavia.app.data.repository.ForgetPassWordRepository
import com.ixlavia.app.data.repository.GroupNameRepository
import com.ixlavia.app.data.repository.GroupRepository
import com.ixlavia.app.data.repository.HomeAddressListRepository
import com.ixlavia.app.data.repository.HomeIndexRepository
import com.ixlavia.app.data.repository.HomeLearnRepository
import com.ixlavia.app.data.repository.HomeWorkBenchRepository
import com.ixlavia.app.data.repository.JoinCompanySuccessRepository
import com.ixlavia.app.data.repository.JoinSchoolRepository
import com.ixlavia.app.data.repository.LoginRepository
import com.ixlavia.app.data.repository.Main2Repository
import com.ixlavia.app.data.repository.MainRepository
import com.ixlavia.app.data.repository.NoteDetailRepository
import com.ixlavia.app.data.repository.OrganizationRepository
import com.ixlavia.app.data.repository.OtherCourseRepository
import com.ixlavia.app.data.repository.PassWordLoginRepository
import com.ixlavia.app.data.repository.PhoneCodeRepository
import com.ixlavia.app.data.repository.PhoneLoginRepository
import com.ixlavia.app.data.repository.QaAddRepository
import com.ixlavia.app.data.repository.ResetPassWordRepository
import com.ixlavia.app.data.repository.SearchJoinCompanyRepository
import com.ixlavia.app.data.repository.SelectCityRepository
import com.ixlavia.app.data.repository.SelectEnterRepository
import com.ixlavia.app.data.repository.SelectSiteRepository
import com.ixlavia.app.data.repository.SetPassWordRepository
import com.ixlavia.app.data.repository.SetUserInfoRepository
import com.ixlavia.app.data.repository.SettingRepository
import com.ixlavia.app.data.repository.UserDataRepository
import com.ixlavia.app.data.repository.UserHeadRepository
import com.ixlavia.app.data.repository.WelcomeRepository
import com.ixlavia.app.data.repository.base.RemoteDataSource

import org.koin.dsl.module

/**
 * These definitions take effect only once this module is passed to Koin at startup. Their order
 * does not matter, because each dependency is looked up when an instance is built, not when it is
 * declared.
 */
val repositoryModule = module {

    // As a single, one RemoteDataSource is shared by every class that asks Koin for this type. Any
    // state it holds is therefore seen app-wide.
    single<RemoteDataSource> { RemoteDataSource() }
    // Every single below is created lazily on first request and then reused for the container's
    // lifetime. Any field a repository keeps carries over between screens that inject it. A type
    // declared twice would clash with the existing definition, so each repository appears once.
    single<MainRepository> { MainRepository() }
    single<Main2Repository> { Main2Repository() }
    single<HomeLearnRepository> { HomeLearnRepository() }
    single<HomeAddressListRepository> { HomeAddressListRepository() }
    single<HomeWorkBenchRepository> { HomeWorkBenchRepository() }
    single<LoginRepository> { LoginRepository() }
    // Both arguments are looked up by the constructor's parameter types in the loaded Koin
    // modules. If either type has no definition, the error surfaces only when this repository is
    // first requested, not at startup.
    single<OrganizationRepository> { OrganizationRepository(get(), get()) }
    // The argument is resolved by type like the ones above, so the constructor's parameter type
    // must have a definition in some loaded module.
    single<ContactsRepository> { ContactsRepository(get()) }
    single<GroupRepository> { GroupRepository() }
    single<SettingRepository> { SettingRepository() }
    single<GroupNameRepository> { GroupNameRepository() }
    single<PhoneLoginRepository> { PhoneLoginRepository() }
    single<PhoneCodeRepository> { PhoneCodeRepository() }
    single<SelectEnterRepository> { SelectEnterRepository() }
    single<PassWordLoginRepository> { PassWordLoginRepository() }
    single<ForgetPassWordRepository> { ForgetPassWordRepository() }
    single<ResetPassWordRepository> { ResetPassWordRepository() }
    single<CompanyLoginRepository> { CompanyLoginRepository() }
    single<CompanyPassWordRepository> { CompanyPassWordRepository() }
    single<CompanyTrialRepository> { CompanyTrialRepository() }
    single<SelectCityRepository> { SelectCityRepository() }
    single<CoursePlayerRepository> { CoursePlayerRepository() }
    single<EeBoardRepository> { EeBoardRepository() }
    single<CustomWebRepository> { CustomWebRepository() }
    single<CeCollegeRepository> { CeCollegeRepository() }
    single<CourseRepository> { CourseRepository() }
    single<CourseCatalogueRepository> { CourseCatalogueRepository() }
    single<CourseHandoutRepository> { CourseHandoutRepository() }
    single<CourseQaRepository> { CourseQaRepository() }
    single<CourseNoteRepository> { CourseNoteRepository() }
    single<AddCourseNoteRepository> { AddCourseNoteRepository() }
    single<NoteDetailRepository> { NoteDetailRepository() }
    single<QaAddRepository> { QaAddRepository() }
    single<UserDataRepository> { UserDataRepository() }
    single<UserHeadRepository> { UserHeadRepository() }
    single<SetUserInfoRepository> { SetUserInfoRepository() }
    single<SetPassWordRepository> { SetPassWordRepository() }
    single<BindCompanyRepository> { BindCompanyRepository() }
    single<BindCompanyStatusRepository> { BindCompanyStatusRepository() }
    single<SelectSiteRepository> { SelectSiteRepository() }
    single<HomeIndexRepository> { HomeIndexRepository() }
    single<ChangePassWordRepository> { ChangePassWordRepository() }
    single<WelcomeRepository> { WelcomeRepository() }
    single<SearchJoinCompanyRepository> { SearchJoinCompanyRepository() }
    single<ApplyJoinCompanyRepository> { ApplyJoinCompanyRepository() }
    single<JoinCompanySuccessRepository> { JoinCompanySuccessRepository() }
    single<BindPhoneRepository> { BindPhoneRepository() }
    single<BindPhoneCodeRepository> { BindPhoneCodeRepository() }
    single<CourseAppraiseRepository> { CourseAppraiseRepository() }
    single<CourseAddAppraiseRepository> { CourseAddAppraiseRepository() }
    single<OtherCourseRepository> { OtherCourseRepository() }
    single<JoinSchoolRepository> { JoinSchoolRepository() }
}

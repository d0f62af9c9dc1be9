/*
 * Registers with Koin one shared instance of RemoteDataSource and one of each repository class, so
 * callers can get a repository by its type instead of building it themselves. RemoteDataSource
 * takes no arguments. Each repository constructor takes one argument, which Koin resolves by type
 * when that repository is first created. Declaring the module builds nothing: each instance is
 * made on its first request and then reused for as long as the Koin application that loaded this
 * module runs. The order of the entries does not affect resolution, because lookups happen only
 * when an instance is created.
 */
package com.ixlavia.app.app

import com.ixlavia.app.data.repository.AddCourseNoteRepository
import com.ixlavia.app.data.repository.AddFriendSubRepository
import com.ixlavia.app.data.repository.ApplyJoinCompanyRepository
import com.ixlavia.app.data.repository.BindCompanyRepository
import com.ixlavia.app.data.repository.BindCompanyStatusRepository
import com.ixlavia.app.data.repository.BindPhoneCodeRepository
import com.ixlavia.app.data.repository.BindPhoneRepository
import com.ixlavia.app.data.repository.CeCollegeRepository
import com.ixlavia.app.data.repository.ChangePassWordCodeRepository
import com.ixlavia.app.data.repository.ChangePassWordRepository
import com.ixlavia.app.data.repository.ChatGroupTeamRepository
import com.ixlavia.app.data.repository.ChatPersonalRepository
import com.ixlavia.app.data.repository.CloudBindPhoneRepository
import com.ixlavia.app.data.repository.CloudForgetPassWordRepository
import com.ixlavia.app.data.repository.CloudReSetPassWordRepository
import com.ixlavia.app.data.repository.CloudSchool2Repository
import com.ixlavia.app.data.repository.CloudSchoolRepository
import com.ixlavia.app.data.repository.CompanyLoginRepository
import com.ixlavia.app.data.repository.CompanyPassWordRepository
import com.ixlavia.app.data.repository.CompanyTrialRepository
import com.ixlavia.app.data.repository.ContactsRepository
import com.ixlavia.app.data.repository.CourseAddAppraiseRepository
import com.ixlavia.app.data.repository.CourseAppraiseRepository
import com.ixlavia.app.data.repository.CourseBordRepository
import com.ixlavia.app.data.repository.CourseCatalogueRepository
import com.ixlavia.app.data.repository.CourseHandoutRepository
import com.ixlavia.app.data.repository.CourseNoteRepository
import com.ixlavia.app.data.repository.CoursePlayerRepository
import com.ixlavia.app.data.repository.CourseQaRepository
import com.ixlavia.app.data.repository.CourseRepository
import com.ixlavia.app.data.repository.CreateGroupTeamNameRepository
import com.ixlavia.app.data.repository.CustomWebRepository
import com.ixlavia.app.data.repository.EeBoardRepository
import com.ixlavia.app.data.repository.EnterpriseSecondaryRepository
import com.ixlavia.app.data.repository.ForgetPassWordRepository
import com.ixlavia.app.data.repository.FriendSearchRepository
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
import com.ixlavia.app.data.repository.MyGroupTeamDetailRepository
import com.ixlavia.app.data.repository.MyGroupTeamRepository
import com.ixlavia.app.data.repository.NewFriendRepository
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
import com.ixlavia.app.data.repository.ServiceAccountMessageRepository
import com.ixlavia.app.data.repository.ServiceAccountRepository
import com.ixlavia.app.data.repository.SetPassWordRepository
import com.ixlavia.app.data.repository.SetUserInfoRepository
import com.ixlavia.app.data.repository.SettingRepository
import com.ixlavia.app.data.repository.UserDataRepository
import com.ixlavia.app.data.repository.UserHeadRepository
import com.ixlavia.app.data.repository.VerifyCodeRepository
import com.ixlavia.app.data.repository.VerifyFaceRepository
import com.ixlavia.app.data.repository.WelcomeRepository
import com.ixlavia.app.data.repository.AcceptFriendRepository
import com.ixlavia.app.data.repository.AddFriendRepository
import com.ixlavia.app.data.repository.AddressBookRepository
import com.ixlavia.app.data.repository.AuditRecords2Repository
import com.ixlavia.app.data.repository.AuditRecordsRepository
import com.ixlavia.app.data.repository.ChatListRepository
import com.ixlavia.app.data.repository.ChatTodoRepository
import com.ixlavia.app.data.repository.CloudInviteCodeRepository
import com.ixlavia.app.data.repository.CloudPassWordLoginRepository
import com.ixlavia.app.data.repository.CloudPhoneLoginRepository
import com.ixlavia.app.data.repository.CloudSearchSchoolRepository
import com.ixlavia.app.data.repository.CloudSelectSchoolRepository
import com.ixlavia.app.data.repository.CourseTwoRepository
import com.ixlavia.app.data.repository.CreateGroupTeamRepository
import com.ixlavia.app.data.repository.DoAddFriendRepository
import com.ixlavia.app.data.repository.EmployeeVerifyRepository
import com.ixlavia.app.data.repository.EnterpriseDetailRepository
import com.ixlavia.app.data.repository.FeedbackRepository
import com.ixlavia.app.data.repository.GroupAllRepository
import com.ixlavia.app.data.repository.GroupMeRepository
import com.ixlavia.app.data.repository.HomeConversationRepository
import com.ixlavia.app.data.repository.HomeSystemMessageRepository
import com.ixlavia.app.data.repository.InCloudSchoolRepository
import com.ixlavia.app.data.repository.LiveWhiteBoardRepository
import com.ixlavia.app.data.repository.MyCloudRecommendSchoolRepository
import com.ixlavia.app.data.repository.MyCloudSchoolRepository
import com.ixlavia.app.data.repository.MySchoolRepository
import com.ixlavia.app.data.repository.NoticeDetailRepository
import com.ixlavia.app.data.repository.NoticeListRepository
import com.ixlavia.app.data.repository.OrgAddressDetailRepository
import com.ixlavia.app.data.repository.OrgAddressRepository
import com.ixlavia.app.data.repository.RecommendSchoolRepository
import com.ixlavia.app.data.repository.SchoolAlbumLookRepository
import com.ixlavia.app.data.repository.SchoolAlbumRepository
import com.ixlavia.app.data.repository.SchoolApplyRepository
import com.ixlavia.app.data.repository.SchoolMapRepository
import com.ixlavia.app.data.repository.SelectCompanyRepository
import com.ixlavia.app.data.repository.SwitchCompanyRepository
import com.ixlavia.app.data.repository.TemporaryAccessRepository
import com.ixlavia.app.data.repository.TemporaryRepository
import com.ixlavia.app.data.repository.TodoRepository
import com.ixlavia.app.data.repository.VodWhiteBoardRepository
import com.ixlavia.app.data.repository.base.RemoteDataSource

import org.koin.dsl.module

/**
 * `module { }` only describes definitions; they become available once this value is passed to
 * Koin's module loading. As a top-level val it is one description that can be listed alongside
 * other modules.
 */
val repositoryModule = module {

    // The explicit type argument binds this instance under RemoteDataSource exactly, so a request
    // for a supertype or interface of it would not find it unless that type were bound too.
    // Because it is a single, every repository whose constructor parameter is RemoteDataSource
    // receives this same object, and any state it keeps is shared by all of them.
    single<RemoteDataSource> { RemoteDataSource() }
    // Every entry follows the same pattern: the lambda runs on the first get or inject for that
    // type, and later requests return the stored instance. A constructor that throws makes that
    // first request fail with an error raised by Koin.
    single<MainRepository> { MainRepository(get()) }
    // MainRepository and Main2Repository are distinct types, so each gets its own single instance.
    // Code asking for one never receives the other, and changing one binding leaves the other
    // unaffected; the same holds for the other numbered pairs below.
    single<Main2Repository> { Main2Repository(get()) }
    single<HomeLearnRepository> { HomeLearnRepository(get()) }
    single<HomeAddressListRepository> { HomeAddressListRepository(get()) }
    single<HomeWorkBenchRepository> { HomeWorkBenchRepository(get()) }
    // The instance outlives any single caller, so data a repository caches, or fields it sets,
    // stay visible to every later requester of that type.
    single<LoginRepository> { LoginRepository(get()) }
    // The argument is looked up by the constructor's parameter type in the loaded Koin
    // modules. If that type has no definition, the error surfaces only when this repository is
    // first requested, not at startup.
    single<OrganizationRepository> { OrganizationRepository(get()) }
    // Loading a second definition for one of these types, for example in tests, either replaces
    // this entry or raises an error, depending on Koin's override setting. Two singles for the
    // same type therefore do not belong in this module.
    single<ContactsRepository> { ContactsRepository(get()) }
    single<GroupRepository> { GroupRepository(get()) }
    single<SettingRepository> { SettingRepository(get()) }
    single<GroupNameRepository> { GroupNameRepository(get()) }
    // An entry need not come after the definitions it depends on. get() runs only when the lambda
    // runs, so it can resolve any type defined in any loaded module.
    single<PhoneLoginRepository> { PhoneLoginRepository(get()) }
    single<PhoneCodeRepository> { PhoneCodeRepository(get()) }
    single<SelectEnterRepository> { SelectEnterRepository(get()) }
    single<PassWordLoginRepository> { PassWordLoginRepository(get()) }
    single<ForgetPassWordRepository> { ForgetPassWordRepository(get()) }
    single<ResetPassWordRepository> { ResetPassWordRepository(get()) }
    single<CompanyLoginRepository> { CompanyLoginRepository(get()) }
    single<CompanyPassWordRepository> { CompanyPassWordRepository(get()) }
    single<CompanyTrialRepository> { CompanyTrialRepository(get()) }
    single<SelectCityRepository> { SelectCityRepository(get()) }
    // Each entry here passes exactly one get(), which matches a one-parameter constructor. A
    // constructor that gains a second parameter needs a second get() here, plus a qualifier if
    // both parameters share a type, or this line stops compiling.
    single<CoursePlayerRepository> { CoursePlayerRepository(get()) }
    single<EeBoardRepository> { EeBoardRepository(get()) }
    single<CustomWebRepository> { CustomWebRepository(get()) }
    single<CeCollegeRepository> { CeCollegeRepository(get()) }
    single<CourseRepository> { CourseRepository(get()) }
    single<CourseCatalogueRepository> { CourseCatalogueRepository(get()) }
    single<CourseHandoutRepository> { CourseHandoutRepository(get()) }
    single<CourseQaRepository> { CourseQaRepository(get()) }
    single<CourseNoteRepository> { CourseNoteRepository(get()) }
    single<AddCourseNoteRepository> { AddCourseNoteRepository(get()) }
    single<NoteDetailRepository> { NoteDetailRepository(get()) }
    single<QaAddRepository> { QaAddRepository(get()) }
    // Removing an entry still compiles. Every request for that type then becomes a runtime lookup
    // error from Koin, raised where the repository is first asked for.
    single<UserDataRepository> { UserDataRepository(get()) }
    single<UserHeadRepository> { UserHeadRepository(get()) }
    single<SetUserInfoRepository> { SetUserInfoRepository(get()) }
    single<SetPassWordRepository> { SetPassWordRepository(get()) }
    single<BindCompanyRepository> { BindCompanyRepository(get()) }
    single<BindCompanyStatusRepository> { BindCompanyStatusRepository(get()) }
    single<SelectSiteRepository> { SelectSiteRepository(get()) }
    single<HomeIndexRepository> { HomeIndexRepository(get()) }
    single<ChangePassWordRepository> { ChangePassWordRepository(get()) }
    // No entry is created when Koin starts. Any work a repository's constructor does happens on
    // first use, and so does any failure it raises.
    single<WelcomeRepository> { WelcomeRepository(get()) }
    single<SearchJoinCompanyRepository> { SearchJoinCompanyRepository(get()) }
    single<ApplyJoinCompanyRepository> { ApplyJoinCompanyRepository(get()) }
    single<JoinCompanySuccessRepository> { JoinCompanySuccessRepository(get()) }
    single<BindPhoneRepository> { BindPhoneRepository(get()) }
    single<BindPhoneCodeRepository> { BindPhoneCodeRepository(get()) }
    single<CourseAppraiseRepository> { CourseAppraiseRepository(get()) }
    single<CourseAddAppraiseRepository> { CourseAddAppraiseRepository(get()) }
    single<OtherCourseRepository> { OtherCourseRepository(get()) }
    single<JoinSchoolRepository> { JoinSchoolRepository(get()) }
    single<AddFriendSubRepository> { AddFriendSubRepository(get()) }
    single<ChangePassWordCodeRepository> { ChangePassWordCodeRepository(get()) }
    single<ChatGroupTeamRepository> { ChatGroupTeamRepository(get()) }
    single<ChatPersonalRepository> { ChatPersonalRepository(get()) }
    single<CloudBindPhoneRepository> { CloudBindPhoneRepository(get()) }
    single<CloudForgetPassWordRepository> { CloudForgetPassWordRepository(get()) }
    single<CloudReSetPassWordRepository> { CloudReSetPassWordRepository(get()) }
    // A single is never released while Koin runs. A repository that holds large data keeps it in
    // memory until Koin is stopped or this module is unloaded.
    single<CloudSchool2Repository> { CloudSchool2Repository(get()) }
    single<CloudSchoolRepository> { CloudSchoolRepository(get()) }
    single<CourseBordRepository> { CourseBordRepository(get()) }
    single<CreateGroupTeamNameRepository> { CreateGroupTeamNameRepository(get()) }
    single<EnterpriseSecondaryRepository> { EnterpriseSecondaryRepository(get()) }
    single<FriendSearchRepository> { FriendSearchRepository(get()) }
    single<MyGroupTeamDetailRepository> { MyGroupTeamDetailRepository(get()) }
    single<MyGroupTeamRepository> { MyGroupTeamRepository(get()) }
    single<NewFriendRepository> { NewFriendRepository(get()) }
    single<ServiceAccountMessageRepository> { ServiceAccountMessageRepository(get()) }
    single<ServiceAccountRepository> { ServiceAccountRepository(get()) }
    single<VerifyCodeRepository> { VerifyCodeRepository(get()) }
    single<VerifyFaceRepository> { VerifyFaceRepository(get()) }
    single<AcceptFriendRepository> { AcceptFriendRepository(get()) }
    single<AddFriendRepository> { AddFriendRepository(get()) }
    single<AddressBookRepository> { AddressBookRepository(get()) }
    single<AuditRecords2Repository> { AuditRecords2Repository(get()) }
    single<AuditRecordsRepository> { AuditRecordsRepository(get()) }
    single<ChatListRepository> { ChatListRepository(get()) }
    single<ChatTodoRepository> { ChatTodoRepository(get()) }
    single<CloudInviteCodeRepository> { CloudInviteCodeRepository(get()) }
    single<CloudPassWordLoginRepository> { CloudPassWordLoginRepository(get()) }
    single<CloudPhoneLoginRepository> { CloudPhoneLoginRepository(get()) }
    single<CloudSearchSchoolRepository> { CloudSearchSchoolRepository(get()) }
    single<CloudSelectSchoolRepository> { CloudSelectSchoolRepository(get()) }
    single<CourseTwoRepository> { CourseTwoRepository(get()) }
    single<CreateGroupTeamRepository> { CreateGroupTeamRepository(get()) }
    single<DoAddFriendRepository> { DoAddFriendRepository(get()) }
    single<EmployeeVerifyRepository> { EmployeeVerifyRepository(get()) }
    single<EnterpriseDetailRepository> { EnterpriseDetailRepository(get()) }
    single<FeedbackRepository> { FeedbackRepository(get()) }
    single<GroupAllRepository> { GroupAllRepository(get()) }
    single<GroupMeRepository> { GroupMeRepository(get()) }
    // This module gives each repository only its one constructor argument. A repository that
    // needed another repository would have to declare it as a parameter, and Koin would resolve it
    // by type in the same way.
    single<HomeConversationRepository> { HomeConversationRepository(get()) }
    single<HomeSystemMessageRepository> { HomeSystemMessageRepository(get()) }
    single<InCloudSchoolRepository> { InCloudSchoolRepository(get()) }
    single<LiveWhiteBoardRepository> { LiveWhiteBoardRepository(get()) }
    single<MyCloudRecommendSchoolRepository> { MyCloudRecommendSchoolRepository(get()) }
    single<MyCloudSchoolRepository> { MyCloudSchoolRepository(get()) }
    single<MySchoolRepository> { MySchoolRepository(get()) }
    single<NoticeDetailRepository> { NoticeDetailRepository(get()) }
    single<NoticeListRepository> { NoticeListRepository(get()) }
    single<OrgAddressDetailRepository> { OrgAddressDetailRepository(get()) }
    single<OrgAddressRepository> { OrgAddressRepository(get()) }
    single<RecommendSchoolRepository> { RecommendSchoolRepository(get()) }
    single<SchoolAlbumLookRepository> { SchoolAlbumLookRepository(get()) }
    single<SchoolAlbumRepository> { SchoolAlbumRepository(get()) }
    single<SchoolApplyRepository> { SchoolApplyRepository(get()) }
    single<SchoolMapRepository> { SchoolMapRepository(get()) }
    single<SelectCompanyRepository> { SelectCompanyRepository(get()) }
    single<SwitchCompanyRepository> { SwitchCompanyRepository(get()) }
    // A single resolves its argument once, at creation. If another module later redefines that
    // argument's type, a repository that already exists keeps the object it was given.
    single<TemporaryAccessRepository> { TemporaryAccessRepository(get()) }
    single<TemporaryRepository> { TemporaryRepository(get()) }
    single<TodoRepository> { TodoRepository(get()) }
    // None of the entries uses createdAtStart or a qualifier. Each type therefore has one unnamed,
    // lazily created definition, and requesting it by type alone is enough.
    single<VodWhiteBoardRepository> { VodWhiteBoardRepository(get()) }
}

/*
 * Declares, as an extension on a Koin Module, one viewModel definition per screen model, so a
 * screen that asks Koin for one of these classes gets an instance built by the matching lambda
 * here. Each lambda runs only when the owner's ViewModelStore holds no instance of that class yet,
 * and the instance is then kept there across configuration changes. Its get() calls look up the
 * constructor arguments by type in the same Koin container, so a missing declaration fails at that
 * moment rather than at start-up. The extension does nothing until it is called inside a module
 * block.
 */
package com.ixlavia.app.app

import com.ixlavia.app.data.vm.AddCourseNoteViewModel
import com.ixlavia.app.data.vm.AddFriendSubViewModel
import com.ixlavia.app.data.vm.ApplyJoinCompanyViewModel
import com.ixlavia.app.data.vm.BindCompanyStatusViewModel
import com.ixlavia.app.data.vm.BindCompanyViewModel
import com.ixlavia.app.data.vm.BindPhoneCodeViewModel
import com.ixlavia.app.data.vm.BindPhoneViewModel
import com.ixlavia.app.data.vm.CeCollegeViewModel
import com.ixlavia.app.data.vm.ChangePassWordCodeViewModel
import com.ixlavia.app.data.vm.ChangePassWordViewModel
import com.ixlavia.app.data.vm.CloudBindPhoneViewModel
import com.ixlavia.app.data.vm.CloudForgetPassWordViewModel
import com.ixlavia.app.data.vm.CloudReSetPassWordViewModel
import com.ixlavia.app.data.vm.CloudSchool2ViewModel
import com.ixlavia.app.data.vm.CloudSchoolViewModel
import com.ixlavia.app.data.vm.CompanyLoginViewModel
import com.ixlavia.app.data.vm.CompanyPassWordViewModel
import com.ixlavia.app.data.vm.CompanyTrialViewModel
import com.ixlavia.app.data.vm.ContactsViewModel
import com.ixlavia.app.data.vm.CourseAddAppraiseViewModel
import com.ixlavia.app.data.vm.CourseAppraiseViewModel
import com.ixlavia.app.data.vm.CourseBordViewModel
import com.ixlavia.app.data.vm.CourseCatalogueViewModel
import com.ixlavia.app.data.vm.CourseHandoutViewModel
import com.ixlavia.app.data.vm.CourseNoteViewModel
import com.ixlavia.app.data.vm.CoursePlayerViewModel
import com.ixlavia.app.data.vm.CourseQaViewModel
import com.ixlavia.app.data.vm.CourseViewModel
import com.ixlavia.app.data.vm.CreateGroupTeamNameViewModel
import com.ixlavia.app.data.vm.CustomWebViewModel
import com.ixlavia.app.data.vm.EeBoardViewModel
import com.ixlavia.app.data.vm.EnterpriseSecondaryViewModel
import com.ixlavia.app.data.vm.ForgetPassWordViewModel
import com.ixlavia.app.data.vm.FriendSearchViewModel
import com.ixlavia.app.data.vm.GroupNameViewModel
import com.ixlavia.app.data.vm.GroupViewModel
import com.ixlavia.app.data.vm.HomeAddressListViewModel
import com.ixlavia.app.data.vm.HomeIndexViewModel
import com.ixlavia.app.data.vm.HomeLearnViewModel
import com.ixlavia.app.data.vm.HomeWorkBenchViewModel
import com.ixlavia.app.data.vm.JoinCompanySuccessViewModel
import com.ixlavia.app.data.vm.JoinSchoolViewModel
import com.ixlavia.app.data.vm.LoginViewModel
import com.ixlavia.app.data.vm.Main2ViewModel
import com.ixlavia.app.data.vm.MainViewModel
import com.ixlavia.app.data.vm.MyGroupTeamDetailViewModel
import com.ixlavia.app.data.vm.MyGroupTeamViewModel
import com.ixlavia.app.data.vm.NewFriendViewModel
import com.ixlavia.app.data.vm.NoteDetailViewModel
import com.ixlavia.app.data.vm.OrganizationViewModel
import com.ixlavia.app.data.vm.OrgAddressDetailViewModel
import com.ixlavia.app.data.vm.OrgAddressViewModel
import com.ixlavia.app.data.vm.OtherCourseViewModel
import com.ixlavia.app.data.vm.PassWordLoginViewModel
import com.ixlavia.app.data.vm.PhoneCodeViewModel
import com.ixlavia.app.data.vm.PhoneLoginViewModel
import com.ixlavia.app.data.vm.QaAddViewModel
import com.ixlavia.app.data.vm.ResetPassWordViewModel
import com.ixlavia.app.data.vm.SearchJoinCompanyViewModel
import com.ixlavia.app.data.vm.SelectCityViewModel
import com.ixlavia.app.data.vm.SelectEnterViewModel
import com.ixlavia.app.data.vm.SelectSiteViewModel
import com.ixlavia.app.data.vm.ServiceAccountMessageViewModel
import com.ixlavia.app.data.vm.ServiceAccountViewModel
import com.ixlavia.app.data.vm.SetPassWordViewModel
import com.ixlavia.app.data.vm.SetUserInfoViewModel
import com.ixlavia.app.data.vm.SettingViewModel
import com.ixlavia.app.data.vm.UserDataViewModel
import com.ixlavia.app.data.vm.UserHeadViewModel
import com.ixlavia.app.data.vm.VerifyCodeViewModel
import com.ixlavia.app.data.vm.VerifyFaceViewModel
import com.ixlavia.app.data.vm.WelcomeViewModel
import com.ixlavia.app.data.vm.AcceptFriendViewModel
import com.ixlavia.app.data.vm.AddFriendViewModel
import com.ixlavia.app.data.vm.AddressBookViewModel
import com.ixlavia.app.data.vm.AuditRecords2ViewModel
import com.ixlavia.app.data.vm.AuditRecordsViewModel
import com.ixlavia.app.data.vm.CloudInviteCodeViewModel
import com.ixlavia.app.data.vm.CloudPassWordLoginViewModel
import com.ixlavia.app.data.vm.CloudPhoneLoginViewModel
import com.ixlavia.app.data.vm.CloudSearchSchoolViewModel
import com.ixlavia.app.data.vm.CloudSelectSchoolViewModel
import com.ixlavia.app.data.vm.CourseTwoViewModel
import com.ixlavia.app.data.vm.CreateGroupTeamViewModel
import com.ixlavia.app.data.vm.DoAddFriendViewModel
import com.ixlavia.app.data.vm.EmployeeVerifyViewModel
import com.ixlavia.app.data.vm.EnterpriseDetailViewModel
import com.ixlavia.app.data.vm.FeedbackViewModel
import com.ixlavia.app.data.vm.GroupAllViewModel
import com.ixlavia.app.data.vm.InCloudSchoolViewModel
import com.ixlavia.app.data.vm.LiveWhiteBoardViewModel
import com.ixlavia.app.data.vm.MyCloudRecommendSchoolViewModel
import com.ixlavia.app.data.vm.MyCloudSchoolViewModel
import com.ixlavia.app.data.vm.MySchoolViewModel
import com.ixlavia.app.data.vm.NoticeDetailViewModel
import com.ixlavia.app.data.vm.RecommendSchoolViewModel
import com.ixlavia.app.data.vm.SchoolAlbumLookViewModel
import com.ixlavia.app.data.vm.SchoolAlbumViewModel
import com.ixlavia.app.data.vm.SchoolApplyViewModel
import com.ixlavia.app.data.vm.SchoolMapViewModel
import com.ixlavia.app.data.vm.SelectCompanyViewModel
import com.ixlavia.app.data.vm.SwitchCompanyViewModel
import com.ixlavia.app.data.vm.TemporaryAccessViewModel
import com.ixlavia.app.data.vm.TemporaryViewModel
import com.ixlavia.app.data.vm.TodoViewModel
import com.ixlavia.app.data.vm.VodWhiteBoardViewModel
import com.ixlavia.app.data.vm.ChatGroupTeamViewModel
import com.ixlavia.app.data.vm.ChatListViewModel
import com.ixlavia.app.data.vm.ChatPersonalViewModel
import com.ixlavia.app.data.vm.GroupMeViewModel
import com.ixlavia.app.data.vm.HomeSystemMessageViewModel
import com.ixlavia.app.data.vm.NoticeListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

/**
 * The view models of viewModelModule; each resolves its repository from repositoryModule.
 */
fun Module.viewModelModuleDeclaration() {
    // Definitions are keyed by class and none of these lines names a qualifier, so their order
    // carries no meaning and a second line for the same class cannot add a second variant.
    viewModel { AddCourseNoteViewModel(get()) }
    viewModel { AddFriendSubViewModel(get()) }
    viewModel { ApplyJoinCompanyViewModel(get()) }
    viewModel { BindCompanyStatusViewModel(get()) }
    viewModel { BindCompanyViewModel(get()) }
    viewModel { BindPhoneCodeViewModel(get()) }
    viewModel { BindPhoneViewModel(get()) }
    viewModel { CeCollegeViewModel(get()) }
    viewModel { ChangePassWordViewModel(get()) }
    // The only definition with two arguments: Koin infers each get() from the parameter type at
    // that position, so the first resolves PhoneCodeRepository and the second
    // ResetPassWordRepository; changing the constructor's parameters means changing the number of
    // get() calls here to match.
    viewModel { ChangePassWordCodeViewModel(get(), get()) }
    viewModel { CloudBindPhoneViewModel(get()) }
    viewModel { CloudForgetPassWordViewModel(get()) }
    viewModel { CloudReSetPassWordViewModel(get()) }
    viewModel { CloudSchool2ViewModel(get()) }
    // Whether two view models share one repository instance depends on how that repository type is
    // declared in its own module, not on these lines, which only ask for it by type.
    viewModel { CloudSchoolViewModel(get()) }
    viewModel { CompanyLoginViewModel(get()) }
    viewModel { CompanyPassWordViewModel(get()) }
    viewModel { CompanyTrialViewModel(get()) }
    viewModel { ContactsViewModel(get()) }
    viewModel { CourseAddAppraiseViewModel(get()) }
    viewModel { CourseAppraiseViewModel(get()) }
    viewModel { CourseBordViewModel(get()) }
    viewModel { CourseCatalogueViewModel(get()) }
    viewModel { CourseHandoutViewModel(get()) }
    viewModel { CourseNoteViewModel(get()) }
    viewModel { CoursePlayerViewModel(get()) }
    viewModel { CourseQaViewModel(get()) }
    // Adding a screen model takes both an import above and a line like this one; without the line,
    // injecting the class fails when the screen first asks for it.
    viewModel { CourseViewModel(get()) }
    viewModel { CreateGroupTeamNameViewModel(get()) }
    viewModel { CustomWebViewModel(get()) }
    viewModel { EeBoardViewModel(get()) }
    viewModel { EnterpriseSecondaryViewModel(get()) }
    viewModel { ForgetPassWordViewModel(get()) }
    viewModel { FriendSearchViewModel(get()) }
    viewModel { GroupNameViewModel(get()) }
    viewModel { GroupViewModel(get()) }
    viewModel { HomeAddressListViewModel(get()) }
    viewModel { HomeIndexViewModel(get()) }
    viewModel { HomeLearnViewModel(get()) }
    viewModel { HomeWorkBenchViewModel(get()) }
    viewModel { JoinCompanySuccessViewModel(get()) }
    viewModel { JoinSchoolViewModel(get()) }
    viewModel { LoginViewModel(get()) }
    viewModel { Main2ViewModel(get()) }
    // Main2ViewModel and MainViewModel are distinct classes and therefore distinct definitions; a
    // screen receives exactly the class it names, never the other.
    viewModel { MainViewModel(get()) }
    viewModel { MyGroupTeamDetailViewModel(get()) }
    viewModel { MyGroupTeamViewModel(get()) }
    viewModel { NewFriendViewModel(get()) }
    viewModel { NoteDetailViewModel(get()) }
    viewModel { OrganizationViewModel(get()) }
    // OrgAddressViewModel and OrgAddressDetailViewModel fill LiveData of the same type, yet their
    // single get() resolves different repository types, OrgAddressRepository and
    // OrgAddressDetailRepository, so the two screens never share a loader through these
    // definitions.
    viewModel { OrgAddressViewModel(get()) }
    viewModel { OrgAddressDetailViewModel(get()) }
    viewModel { OtherCourseViewModel(get()) }
    viewModel { PassWordLoginViewModel(get()) }
    viewModel { PhoneCodeViewModel(get()) }
    viewModel { PhoneLoginViewModel(get()) }
    viewModel { QaAddViewModel(get()) }
    viewModel { ResetPassWordViewModel(get()) }
    viewModel { SearchJoinCompanyViewModel(get()) }
    viewModel { SelectCityViewModel(get()) }
    viewModel { SelectEnterViewModel(get()) }
    viewModel { SelectSiteViewModel(get()) }
    viewModel { ServiceAccountMessageViewModel(get()) }
    viewModel { ServiceAccountViewModel(get()) }
    viewModel { SetPassWordViewModel(get()) }
    viewModel { SetUserInfoViewModel(get()) }
    viewModel { SettingViewModel(get()) }
    viewModel { UserDataViewModel(get()) }
    viewModel { UserHeadViewModel(get()) }
    viewModel { VerifyCodeViewModel(get()) }
    viewModel { VerifyFaceViewModel(get()) }
    viewModel { WelcomeViewModel(get()) }
    // From here the list is no longer alphabetical; since order carries no meaning, new lines may
    // go anywhere in the block.
    viewModel { AcceptFriendViewModel(get()) }
    viewModel { AddFriendViewModel(get()) }
    viewModel { AddressBookViewModel(get()) }
    viewModel { AuditRecords2ViewModel(get()) }
    viewModel { AuditRecordsViewModel(get()) }
    viewModel { CloudInviteCodeViewModel(get()) }
    viewModel { CloudPassWordLoginViewModel(get()) }
    viewModel { CloudPhoneLoginViewModel(get()) }
    viewModel { CloudSearchSchoolViewModel(get()) }
    viewModel { CloudSelectSchoolViewModel(get()) }
    viewModel { CourseTwoViewModel(get()) }
    viewModel { CreateGroupTeamViewModel(get()) }
    viewModel { DoAddFriendViewModel(get()) }
    viewModel { EmployeeVerifyViewModel(get()) }
    viewModel { EnterpriseDetailViewModel(get()) }
    viewModel { FeedbackViewModel(get()) }
    viewModel { GroupAllViewModel(get()) }
    viewModel { InCloudSchoolViewModel(get()) }
    viewModel { LiveWhiteBoardViewModel(get()) }
    viewModel { MyCloudRecommendSchoolViewModel(get()) }
    viewModel { MyCloudSchoolViewModel(get()) }
    viewModel { MySchoolViewModel(get()) }
    viewModel { NoticeDetailViewModel(get()) }
    viewModel { RecommendSchoolViewModel(get()) }
    viewModel { SchoolAlbumLookViewModel(get()) }
    viewModel { SchoolAlbumViewModel(get()) }
    viewModel { SchoolApplyViewModel(get()) }
    viewModel { SchoolMapViewModel(get()) }
    viewModel { SelectCompanyViewModel(get()) }
    viewModel { SwitchCompanyViewModel(get()) }
    viewModel { TemporaryAccessViewModel(get()) }
    viewModel { TemporaryViewModel(get()) }
    viewModel { TodoViewModel(get()) }
    viewModel { VodWhiteBoardViewModel(get()) }
    // ChatGroupTeamViewModel and ChatPersonalViewModel still need ChatGroupTeamRepository and
    // ChatPersonalRepository declared, even though those repositories declare no calls, because
    // the get() here must resolve before the instance exists.
    viewModel { ChatGroupTeamViewModel(get()) }
    // ChatListViewModel resolves ChatListRepository; since the instance lives in the owner's
    // ViewModelStore, an unread count already posted is still there after a rotation.
    viewModel { ChatListViewModel(get()) }
    viewModel { ChatPersonalViewModel(get()) }
    // GroupMeViewModel resolves GroupMeRepository, which posts paged group results into the view
    // model's mGroupStatus.
    viewModel { GroupMeViewModel(get()) }
    viewModel { HomeSystemMessageViewModel(get()) }
    // NoticeListViewModel resolves one NoticeListRepository that serves all three notice kinds;
    // the separation between kinds lives in the view model's three LiveData, not in separate
    // definitions.
    viewModel { NoticeListViewModel(get()) }
}

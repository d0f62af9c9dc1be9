/*
 * Registers the chat screens' ViewModels with Koin so callers obtain them by type instead of
 * constructing them. Each definition builds its ViewModel from one constructor argument, which
 * Koin resolves from its own graph when that ViewModel is first requested. None of this takes
 * effect until the module is loaded into Koin.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.vm.AddGroupMemberViewModel
import com.ixlavia.im.data.vm.AddressSearchViewModel
import com.ixlavia.im.data.vm.ChatViewModel
import com.ixlavia.im.data.vm.CreateGroupViewModel
import com.ixlavia.im.data.vm.GroupAllViewModel
import com.ixlavia.im.data.vm.GroupChatSettingViewModel
import com.ixlavia.im.data.vm.GroupMeViewModel
import com.ixlavia.im.data.vm.GroupMemberViewModel
import com.ixlavia.im.data.vm.HomeMessageViewModel
import com.ixlavia.im.data.vm.HomeOtherMessageViewModel
import com.ixlavia.im.data.vm.HomeSystemMessageViewModel
import com.ixlavia.im.data.vm.NoticeDetailViewModel
import com.ixlavia.im.data.vm.NoticeListViewModel
import com.ixlavia.im.data.vm.NoticeReceiveViewModel
import com.ixlavia.im.data.vm.OrgAddressDetailViewModel
import com.ixlavia.im.data.vm.OrgAddressViewModel
import com.ixlavia.im.data.vm.OrgViewModel
import com.ixlavia.im.data.vm.ReGroupNameViewModel
import com.ixlavia.im.data.vm.RemoveGroupMemberViewModel
import com.ixlavia.im.data.vm.StudyGroupViewModel
import com.ixlavia.im.data.vm.UserInfoViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Definitions resolve lazily, so their order does not matter. A missing binding for a constructor
 * argument fails only when that ViewModel is requested.
 */
val viewModelModule = module {
    // viewModel ties each instance to its owner's ViewModel lifecycle, so it survives
    // configuration changes rather than being rebuilt.
    viewModel { AddGroupMemberViewModel(get()) }
    viewModel { AddressSearchViewModel(get()) }
    viewModel { ChatViewModel(get()) }
    viewModel { CreateGroupViewModel(get()) }
    viewModel { GroupAllViewModel(get()) }
    viewModel { GroupChatSettingViewModel(get()) }
    viewModel { GroupMemberViewModel(get()) }
    viewModel { GroupMeViewModel(get()) }
    viewModel { HomeMessageViewModel(get()) }
    viewModel { NoticeListViewModel(get()) }
    viewModel { NoticeDetailViewModel(get()) }
    viewModel { NoticeReceiveViewModel(get()) }
    viewModel { OrgViewModel(get()) }
    viewModel { RemoveGroupMemberViewModel(get()) }
    viewModel { StudyGroupViewModel(get()) }
    viewModel { UserInfoViewModel(get()) }
    viewModel { OrgAddressViewModel(get()) }
    viewModel { OrgAddressDetailViewModel(get()) }
    viewModel { ReGroupNameViewModel(get()) }
    viewModel { HomeOtherMessageViewModel(get()) }
    // A ViewModel class missing from this list cannot be injected through Koin.
    viewModel { HomeSystemMessageViewModel(get()) }
}

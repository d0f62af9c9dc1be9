/*
 * Declares the Koin dependency-injection wiring for the chat feature. The repository module
 * registers one remote data source and a set of repositories as singletons, each repository built
 * by resolving its constructor argument from the container. The exported list pairs that module
 * with the view-model module so both can be loaded together.
 */
package com.ixlavia.im.app

import com.ixlavia.im.data.repository.AddGroupMemberRepository
import com.ixlavia.im.data.repository.AddressSearchRepository
import com.ixlavia.im.data.repository.ChatRepository
import com.ixlavia.im.data.repository.CreateGroupRepository
import com.ixlavia.im.data.repository.GroupAllRepository
import com.ixlavia.im.data.repository.GroupChatSettingRepository
import com.ixlavia.im.data.repository.GroupMeRepository
import com.ixlavia.im.data.repository.GroupMemberRepository
import com.ixlavia.im.data.repository.HomeMessageRepository
import com.ixlavia.im.data.repository.HomeOtherMessageRepository
import com.ixlavia.im.data.repository.HomeSystemMessageRepository
import com.ixlavia.im.data.repository.NoticeDetailRepository
import com.ixlavia.im.data.repository.NoticeListRepository
import com.ixlavia.im.data.repository.NoticeReceiveRepository
import com.ixlavia.im.data.repository.OrgAddressDetailRepository
import com.ixlavia.im.data.repository.OrgAddressRepository
import com.ixlavia.im.data.repository.OrgRepository
import com.ixlavia.im.data.repository.ReGroupNameRepository
import com.ixlavia.im.data.repository.RemoveGroupMemberRepository
import com.ixlavia.im.data.repository.StudyGroupRepository
import com.ixlavia.im.data.repository.UserInfoRepository
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Definitions declared with single are lazy. Koin builds each one on the first request and returns
 * that same instance on every later lookup.
 */
val repositoryModule = module {
    // Because this is a singleton, any repository here whose constructor asks for a
    // ChatRemoteDataSource receives the same shared instance.
    single<ChatRemoteDataSource> { ChatRemoteDataSource() }
    // get() looks up a definition by the constructor parameter's type when this repository is
    // first created. If no registered definition matches, resolution fails at that moment rather
    // than at startup.
    single<AddGroupMemberRepository> { AddGroupMemberRepository(get()) }
    single<AddressSearchRepository> { AddressSearchRepository(get()) }
    single<ChatRepository> { ChatRepository(get()) }
    // No explicit type is given here, so Koin binds the definition to the constructor's concrete
    // class. It can still be looked up by that class.
    single { CreateGroupRepository(get()) }
    single { GroupAllRepository(get()) }
    single { GroupChatSettingRepository(get()) }
    single { GroupMemberRepository(get()) }
    single { GroupMeRepository(get()) }
    single<HomeMessageRepository> { HomeMessageRepository(get()) }
    single<NoticeListRepository> { NoticeListRepository(get()) }
    single<NoticeDetailRepository> { NoticeDetailRepository(get()) }
    single<NoticeReceiveRepository> { NoticeReceiveRepository(get()) }
    single<OrgRepository> { OrgRepository(get()) }
    single<RemoveGroupMemberRepository> { RemoveGroupMemberRepository(get()) }
    single<StudyGroupRepository> { StudyGroupRepository(get()) }
    single<UserInfoRepository> { UserInfoRepository(get()) }
    single<OrgAddressRepository> { OrgAddressRepository(get()) }
    single<OrgAddressDetailRepository> { OrgAddressDetailRepository(get()) }
    single<ReGroupNameRepository> { ReGroupNameRepository(get()) }
    single<HomeOtherMessageRepository> { HomeOtherMessageRepository(get()) }
    single<HomeSystemMessageRepository> { HomeSystemMessageRepository(get()) }
}

/**
 * The list holds both modules, so registering it loads view-model and repository definitions in
 * one call.
 */
val chatModule: List<Module> = listOf(viewModelModule, repositoryModule)

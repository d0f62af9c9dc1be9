/*
 * Drives edition 1's message tab in Main2Activity against the stub server. A helper logs in, opens
 * the tab, optionally switches the notice pager, and waits until a resumed notice list has rows,
 * then returns their data. The tests compare the listed notice ids with the server's seed. They
 * also follow a row into NoticeDetailActivity and check that opening it marks the notice read on
 * the server.
 */
package com.ixlavia.app.main

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixlavia.app.R
import com.ixlavia.app.ui.Main2Activity
import com.ixlavia.base.ResultData
import com.ixlavia.im.data.bean.SystemMessageRecordsBean
import com.ixlavia.im.data.repository.base.ChatRemoteDataSource
import com.ixlavia.im.ui.NoticeDetailActivity
import com.ixlavia.im.ui.adapter.HomeSystemMessageAdapter
import com.ixlavia.im.ui.fragment.HomeSystemMessageFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** G11: edition 1's message tab, its notice tabs by platform and a notice's detail, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class NoticeJobsTest : MainTestBase() {

    /** The message tab of edition 1, logged in: the rows its notice tab number `tab` (0 = all) shows. */
    private fun messageTab(tab: Int): Pair<Main2Activity, List<SystemMessageRecordsBean>> {
        // Set before login and build, so the edition is in place before the screens are built.
        edition(1)
        login("13800000001", "Passw0rd1")
        val main = build(Main2Activity::class.java)
        main.view<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.home_message
        idle()
        // The message tab's fragment is the one tagged fragment3; !! fails the test if it is not
        // attached after the idle.
        val messages = main.supportFragmentManager.findFragmentByTag("fragment3")!!.requireView()
        // Tab 0 leaves the pager at its first page; any other tab waits for the pager to exist
        // before switching.
        if (tab > 0) waitFor("the notice tabs") { messages.findViewById<ViewPager2>(R.id.viewPager) }.currentItem = tab
        val rows = waitFor("the notices of tab $tab") {
            // Only a resumed fragment counts, because ViewPager2 keeps neighbouring pages created.
            // A list also needs items and laid-out children, so its rows can be clicked.
            main.supportFragmentManager.fragments.filterIsInstance<HomeSystemMessageFragment>().filter { it.isResumed }
                .map { it.requireView().findViewById<RecyclerView>(R.id.recyclerView) }
                .firstOrNull { (it.adapter?.itemCount ?: 0) > 0 && it.childCount > 0 }
        }
        return main to (rows.adapter as HomeSystemMessageAdapter).data
    }

    private fun notice(id: String) = (runBlocking { ChatRemoteDataSource().getSystemMessageDetail(id) } as ResultData.Success).data

    @Test
    fun g11_messageTabListsTheNoticesAndOpeningOneShowsAndReadsIt() {
        val (main, rows) = messageTab(0)
        assertEquals(listOf("3001", "3002", "3003", "3004", "3005"), rows.map { it.id })
        // Unread before the tap, so the read mark checked later comes from opening the detail.
        assertEquals(0, notice("3001").isRead)

        val list = main.supportFragmentManager.fragments.filterIsInstance<HomeSystemMessageFragment>().first { it.isResumed }
        list.requireView().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        val detail = follow(NoticeDetailActivity::class.java)
        waitFor("the detail") { detail.findViewById<TextView>(R.id.tvNoticeTitle).text.toString().takeIf { it.isNotEmpty() } }
        assertEquals("系统维护通知", detail.findViewById<TextView>(R.id.tvNoticeTitle).text.toString())
        assertEquals("平台运营", detail.findViewById<TextView>(R.id.tvNoticeAuthor).text.toString())
        // Polled through the server until isRead becomes 1.
        waitFor("the read mark") { notice("3001").takeIf { it.isRead == 1 } }
    }

    @Test
    fun theSchoolTabListsOnlyTheSchoolsNotices() {
        val (_, school) = messageTab(1)
        assertEquals(listOf("3002", "3004"), school.map { it.id })
    }
}

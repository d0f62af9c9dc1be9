/*
 * Checks the rules that the main, company and school flows rest on, using the same MainTestBase
 * helpers, real screens and the StubServer. Several tests confirm what a screen did by querying
 * the server directly through RemoteDataSource inside runBlocking, so the server's stored state is
 * checked and not only the UI. Because the looper is paused, event posts and clicks are followed
 * by idle or waitFor before anything is asserted.
 */
package com.ixlavia.app.main

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixlavia.app.R
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.app.data.bean.body.UpdateStudentSchoolBody
import com.ixlavia.app.ui.ApplyJoinCompanyActivity
import com.ixlavia.app.ui.CeCollegeActivity
import com.ixlavia.app.ui.ChooseJoinCompanyActivity
import com.ixlavia.app.ui.JoinCompanySuccessActivity
import com.ixlavia.app.ui.Main2Activity
import com.ixlavia.app.ui.PhoneLoginActivity
import com.ixlavia.app.ui.WelcomeActivity
import com.ixlavia.base.ResultData
import com.ixlavia.base.getLoginState
import com.ixlavia.base.getToken
import com.yzq.zxinglibrary.android.CaptureActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/** The rules the main, company and school jobs rest on. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MainRulesTest : MainTestBase() {

    @Test
    fun messageTabOfTheEnterpriseEditionIsTheChatList() {
        login("13800000001", "Passw0rd1")
        val main = build(Main2Activity::class.java)
        // A logged-in account with no edition set gets the chat list in its message tab instead of
        // the logged-out layout, with one page in the pager.
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.home_message
        idle()
        val tab = main.supportFragmentManager.findFragmentByTag("fragment3")!!.requireView()
        assertEquals(View.GONE, tab.findViewById<LinearLayout>(R.id.llNoLogin).visibility)
        assertEquals(View.VISIBLE, tab.findViewById<ViewPager2>(R.id.all_message_content).visibility)
        assertEquals(1, tab.findViewById<ViewPager2>(R.id.all_message_content).adapter!!.itemCount)
        // handler_new_msg carries the unread count, and a count of 3 appears as "3" on the bar's
        // badge.
        com.jeremyliao.liveeventbus.LiveEventBus.get("handler_new_msg", Int::class.java).post(3)
        idle()
        val badge = main.findViewById<TextView>(R.id.tv_badge_num)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("3", badge.text.toString())
    }

    @Test
    fun noUpdateOfferWhenTheInstalledVersionIsTheStoresNewest() {
        // The installed version is left as it is, which equals the store's newest, so once the
        // check has returned and another 500 ms have passed there must be no dialog.
        build(Main2Activity::class.java)
        waitFor("the update check") { server.requestLog().firstOrNull { it == "POST /appstore/getnewapp.do" } }
        idle(500)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aVolumeKeyOnTheMainScreenDoesNotCountAsTheFirstBack() {
        edition(1)
        val main = build(Main2Activity::class.java)
        // onKeyDown returns false for a volume key, and that key must not count as the first back
        // press, so a single back afterwards still keeps the screen open.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        pressBack(main)
        assertFalse(main.isFinishing)
    }

    @Test
    fun anExpiredSessionLogsOut() {
        login("13800000001", "Passw0rd1")
        build(Main2Activity::class.java)
        settle()
        // Clears the screens started so far, so the next one read is the login screen opened by
        // the log-out.
        shadowOf(app).clearNextStartedActivities()
        // The token is expired on the server first. A refresh requested with 2 then fails, and
        // that failure logs the user out.
        server.expireToken(getToken())
        com.jeremyliao.liveeventbus.LiveEventBus.get("switch_token", Int::class.java).post(2)
        // The block returns true once the login state is gone and null before that.
        waitFor("the log-out") { if (getLoginState()) null else true }
        assertEquals(PhoneLoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun anInviteCodeJoinIsApprovedAtOnce() {
        login("13800000003", "Passw0rd3")
        val choose = build(ChooseJoinCompanyActivity::class.java)
        choose.findViewById<View>(R.id.rlQrCode).performClick()
        // The QR button starts the capture screen for a result from the choose screen.
        val scan = shadowOf(choose).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component?.className)
        // Cleared so that the next started screen read afterwards is the one opened by the scan
        // result.
        shadowOf(app).clearNextStartedActivities()
        // The scanned text is an address carrying an inviteCode parameter, and the company is
        // looked up from that code.
        shadowOf(choose).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra("codedContent", "https://m.company.example/join?inviteCode=INV1001"))
        val apply = follow(ApplyJoinCompanyActivity::class.java)
        // The company name arrives from the server after the screen opens.
        waitFor("the company") { apply.findViewById<TextView>(R.id.tvCompanyName).text.toString().takeIf { it.isNotEmpty() } }
        assertEquals("Ixlavia 科技有限公司", apply.findViewById<TextView>(R.id.tvCompanyName).text.toString())
        apply.findViewById<EditText>(R.id.etName).setText("王芳")
        apply.findViewById<View>(R.id.sbApply).performClick()
        val success = follow(JoinCompanySuccessActivity::class.java)
        // The server's record of this account's request shows that an invite code join is PASS at
        // once, in tenant 1001.
        val mine = runBlocking { RemoteDataSource().getMyApply() } as ResultData.Success
        assertEquals("PASS", mine.data?.applyStatus?.code)
        assertEquals("1001", mine.data?.tenantId)
        // The success screen's button leads back to the main screen.
        success.findViewById<View>(R.id.sbKnow).performClick()
        assertEquals(Main2Activity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun bindingACompanyFromTheEditionChoiceWaitsForTheCompany() {
        login("13800000003", "Passw0rd3")
        build(Main2Activity::class.java)
        // After refresh_user_info, this account, which has no company, is offered the edition
        // choice dialog.
        com.jeremyliao.liveeventbus.LiveEventBus.get("refresh_user_info", Boolean::class.java).post(true)
        val choice = waitFor("the edition choice") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnCompany) }
        choice.performClick()
        val bind = follow(com.ixlavia.app.ui.BindCompanyActivity::class.java)
        bind.findViewById<EditText>(R.id.etName).setText("周婷")
        bind.findViewById<EditText>(R.id.etCompanyName).setText("Ixlavia")
        // Searching by a partial company name shows the matches in a dialog, and its first row is
        // picked.
        bind.findViewById<EditText>(R.id.etCompanyName).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        val list = waitFor("the company list") {
            ShadowDialog.getLatestDialog()?.window?.decorView?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
                ?.findViewHolderForAdapterPosition(0)
        }
        list.itemView.performClick()
        idle()
        // Picking a match fills in the company's full name and enables the done button.
        assertEquals("Ixlavia 科技有限公司", bind.findViewById<EditText>(R.id.etCompanyName).text.toString())
        assertTrue(bind.findViewById<View>(R.id.sbDone).isEnabled)
        bind.findViewById<View>(R.id.sbDone).performClick()
        waitFor("the request") { server.requestLog().firstOrNull { it.contains("/baseEmployee/invitationUser") } }
        // The request is polled from the server until it shows tenant 1001. It must then be WAIT,
        // and the name typed in must be stored as the user's realName.
        val mine = waitFor("the request's state") {
            (runBlocking { RemoteDataSource().getMyApply() } as? ResultData.Success)?.data?.takeIf { it.tenantId == "1001" }
        }
        assertEquals("WAIT", mine.applyStatus?.code)
        assertEquals("周婷", (runBlocking { RemoteDataSource().getUserInfo2() } as ResultData.Success).data.realName)
    }

    @Test
    fun theFirstStartOfThePortalEditionTakesTheDefaultSite() {
        // With edition 1 and nothing stored, the splash stores the default site tenant 2001 and
        // goes to the main screen.
        edition(1)
        build(WelcomeActivity::class.java)
        val next = waitFor("the next screen") { shadowOf(app).nextStartedActivity }
        assertEquals(Main2Activity::class.java.name, next.component?.className)
        assertEquals("2001", com.ixlavia.base.getSiteTenantId())
    }

    @Test
    fun theSplashTakesAStudentWithASchoolToTheCollege() {
        edition(3)
        val userId = login("13800000003", "Passw0rd3")
        // The student joins school 3002 on the server before the splash starts. The splash then
        // reads that school, stores its id, keeps the token, and opens the college.
        val joined = runBlocking { RemoteDataSource().updateStudentSchool(UpdateStudentSchoolBody("SCH3002", "3002", userId)) }
        assertTrue(joined is ResultData.Success)
        build(WelcomeActivity::class.java)
        val next = waitFor("the next screen") { shadowOf(app).nextStartedActivity }
        assertEquals(CeCollegeActivity::class.java.name, next.component?.className)
        assertEquals("3002", com.ixlavia.base.getSchoolId())
        assertFalse(getToken().isEmpty())
    }
}

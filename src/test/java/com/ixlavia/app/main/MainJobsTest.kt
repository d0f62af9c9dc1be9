/*
 * Runs the main screen, web bridge, push, company and school jobs under Robolectric with a paused
 * looper, using the helpers and server that MainTestBase provides. Pages are checked by the last
 * URL their web view was asked to load, read through lastJs(), while the page side is driven
 * through callBridge() and pageStarted(), which calls the view's WebViewClient directly. Screens
 * are created with build() and the next started one is taken with follow(); other started intents
 * are read straight from the application shadow. Shared app state, such as login state, token,
 * tenant, site and school id, is checked through the base getters after each step.
 */
package com.ixlavia.app.main

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.jpush.android.api.JPushInterface
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixlavia.app.R
import com.ixlavia.app.ui.ApplyJoinCompanyActivity
import com.ixlavia.app.ui.BindCompanyStatusActivity
import com.ixlavia.app.ui.CeCollegeActivity
import com.ixlavia.app.ui.ChooseJoinCompanyActivity
import com.ixlavia.app.ui.CompanyManagementActivity
import com.ixlavia.app.ui.CustomWebActivity
import com.ixlavia.app.ui.JoinCompanySuccessActivity
import com.ixlavia.app.ui.JoinCompanyTipActivity
import com.ixlavia.app.ui.JoinSchoolActivity
import com.ixlavia.app.ui.Main2Activity
import com.ixlavia.app.ui.PhoneLoginActivity
import com.ixlavia.app.ui.SearchJoinCompanyActivity
import com.ixlavia.app.ui.SelectSiteActivity
import com.ixlavia.app.ui.SettingActivity
import com.ixlavia.app.ui.TransparentWebActivity
import com.ixlavia.app.ui.receiver.XMPushReceiver
import com.ixlavia.app.ui.service.AppHmsMessageService
import com.ixlavia.base.getLoginState
import com.ixlavia.base.getSchoolId
import com.ixlavia.base.getSiteName
import com.ixlavia.base.getSiteTenantId
import com.ixlavia.base.getTenantId
import com.ixlavia.base.getToken
import com.ixlavia.im.view.CustomWebView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.vector.update_app.UpdateAppManager
import com.xiaomi.mipush.sdk.MiPushMessage
import com.yzq.zxinglibrary.android.CaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** Tests of the jobs D1-D5, C1-C4, E1, F1, F2 and H2, each through the app's own screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class MainJobsTest : MainTestBase() {

    private fun webOf(a: Activity): CustomWebView = a.findViewById(R.id.webView)

    /**
     * Finds the web view inside the fragment tagged [tag]; throws if no fragment has that tag or
     * the fragment has no view yet.
     */
    private fun fragmentWeb(a: androidx.fragment.app.FragmentActivity, tag: String): CustomWebView =
        a.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById(R.id.webView)

    /**
     * The last URL the view was asked to load, including the javascript: calls through which the
     * app answers bridge calls.
     */
    private fun lastJs(web: CustomWebView) = shadowWeb(web).lastLoadedUrl

    /** The engine reports that the view now shows [url], as it does when a page (not a javascript: call) starts. */
    private fun pageStarted(web: CustomWebView, url: String) =
        shadowWeb(web).webViewClient.onPageStarted(web.view as android.webkit.WebView, url, null)

    @Test
    fun d1_mainScreenTabsLoginLogMessageTabAndBackTwice() {
        // edition(1) and no login, so the message tab shows its login prompt.
        edition(1)
        val main = build(Main2Activity::class.java)
        val home = fragmentWeb(main, "fragment0")
        assertTrue(lastJs(home).startsWith("https://m.eduapp.example/pages/person-manage/home/index?useless="))
        // The home page's web view has a JavaScript interface registered under the name Phone.
        assertNotNull(shadowWeb(home).getJavascriptInterface("Phone"))
        // waitFor returns once the block gives non-null; takeIf turns an empty list into null so
        // the wait goes on.
        waitFor("the login log") { server.requestLog().filter { it.contains("/save/user/loginLog") }.takeIf { it.isNotEmpty() } }

        main.view<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.home_learn
        idle()
        assertTrue(lastJs(fragmentWeb(main, "fragment2")).startsWith("https://m.study.example/"))
        main.view<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.home_message
        idle()
        val messages = main.supportFragmentManager.findFragmentByTag("fragment3")!!.requireView()
        assertEquals(View.VISIBLE, messages.findViewById<LinearLayout>(R.id.llNoLogin).visibility)
        messages.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals(PhoneLoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // Still exactly one loginLog request after the tab switches and the login tap, so none of
        // them sent another.
        assertEquals(1, server.requestLog().count { it.contains("/save/user/loginLog") })

        // The first back press leaves the screen open and only the second one finishes it.
        pressBack(main)
        assertFalse(main.isFinishing)
        pressBack(main)
        assertTrue(main.isFinishing)
    }

    @Test
    fun d2_choosingASiteStoresAndAnnouncesIt() {
        edition(1)
        val announced = ArrayList<String>()
        // observeForever records every value posted on select_site, so the test can check it was
        // announced exactly once.
        LiveEventBus.get("select_site", String::class.java).observeForever { announced.add(it) }
        val select = build(SelectSiteActivity::class.java)
        val list = select.view<RecyclerView>(R.id.recyclerView)
        // Waits until at least two rows are bound, then taps the one at position 1.
        waitFor("the provinces") { list.findViewHolderForAdapterPosition(1) }
        assertEquals("当前位置：北京市", select.view<TextView>(R.id.tvLocation).text.toString())
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals("浙江省", getSiteName())
        assertEquals("2002", getSiteTenantId())
        assertEquals(listOf("浙江省"), announced)
        assertTrue(select.isFinishing)
    }

    @Test
    fun d3_bridgeOpensScreensAndAnswersThePage() {
        login("13800000001", "Passw0rd1")
        CustomWebActivity.startActivity(app, "https://m.app.example/pages/a")
        val web = follow(CustomWebActivity::class.java)
        val page = webOf(web)
        assertEquals("https://m.app.example/pages/a", lastJs(page))
        // Reports the page as started at this URL before any bridge call, as the engine does when
        // a page starts loading.
        pageStarted(page, "https://m.app.example/pages/a")

        callBridge(page, "needToken")
        // Answers reach the page as a javascript: URL calling ZgjyAppSdk.zgjyAppCallback with a
        // JSON string of type and result.
        assertEquals("javascript:ZgjyAppSdk.zgjyAppCallback('{\"type\":\"needToken\",\"result\":{\"token\":\"${getToken()}\"}}')",
            lastJs(page))

        callBridge(page, "goSecondWeb", "https://m.app.example/pages/b")
        // goSecondWeb starts a new CustomWebActivity carrying the URL in its URL extra, rather
        // than loading the URL in this view.
        val second = shadowOf(app).nextStartedActivity
        assertEquals(CustomWebActivity::class.java.name, second.component?.className)
        assertEquals("https://m.app.example/pages/b", second.extras?.getString("URL"))

        callBridge(page, "goTransparentTitleBarWeb", "pages/t", 1)
        val transparent = webOf(follow(TransparentWebActivity::class.java))
        pageStarted(transparent, "https://mobile.example/pages/t")
        callBridge(transparent, "needToken")
        assertTrue(lastJs(transparent), lastJs(transparent).contains(getToken()))
        // a link to another site loads in the same view: that page is given no token
        pageStarted(transparent, "https://other.example/")
        // appVersion is asked first so lastJs holds a known answer; since that answer is still
        // last after needToken, the token call on the other site loaded nothing.
        callBridge(transparent, "appVersion")
        callBridge(transparent, "needToken")
        assertTrue(lastJs(transparent), lastJs(transparent).contains("appVersion"))

        callBridge(page, "scan", 1)
        val scan = shadowOf(web).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, scan.intent.component?.className)
        // receiveResult delivers a result with codedContent to the web screen as if the scan had
        // finished.
        shadowOf(web).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("codedContent", "HELLO-42"))
        idle()
        // The scan result is JSON inside a JSON string, so its quotes appear escaped within the
        // call.
        assertTrue(lastJs(page), lastJs(page).contains("\\\"scanData\\\":\\\"HELLO-42\\\"") && lastJs(page).contains("NEEDSCANDATA"))

        callBridge(page, "appVersion")
        assertTrue(lastJs(page), lastJs(page).contains("{\"type\":\"appVersion\",\"result\":{\"version\":\"2\"}}"))
        callBridge(page, "needUserData")
        assertTrue(lastJs(page), lastJs(page).contains("\"type\":\"needUserData\"") && lastJs(page).contains("\"userId\":\"10001\""))
        callBridge(page, "getCollegeToken", "c1")
        assertTrue(lastJs(page), lastJs(page).contains("{\"type\":\"GETCOLLEGETOKEN\",\"result\":{\"exchangeToken\":\"${getToken()}\"}}"))
        // a link to another site loads in the same view: that page is given no token
        pageStarted(page, "https://other.example/")
        callBridge(page, "needToken")
        // Still the GETCOLLEGETOKEN answer: needToken on the other site produced no new load.
        assertTrue(lastJs(page), lastJs(page).contains("GETCOLLEGETOKEN"))
        callBridge(page, "refreshable", 2)
        val refresh = web.view<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refreshLayout)
        // Reads the refresh layout's private mEnableRefresh by reflection; after refreshable with
        // 2, refreshing must be off.
        assertFalse(com.scwang.smart.refresh.layout.SmartRefreshLayout::class.java.getDeclaredField("mEnableRefresh").apply { isAccessible = true }.getBoolean(refresh))
        callBridge(page, "phoneCall", "10086")
        val call = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:10086", call.dataString)
        callBridge(page, "pushToCE", "{}")
        assertEquals(CeCollegeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        callBridge(page, "goSetting")
        assertEquals(SettingActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        callBridge(page, "chatRoom", "10002", "李娜", "2")
        assertEquals(com.ixlavia.im.ui.ChatActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        callBridge(page, "goContactsView")
        assertEquals(com.ixlavia.im.ui.OrgAddressActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        // The download directory is created ahead of the download.
        java.io.File(com.ixlavia.base.BaseConstants.downLoadPath).mkdirs()
        bindFileDownloader(app)
        callBridge(page, "downLoadFile", server.baseUrl() + "downloads/guide.txt", "guide", ".txt")
        val file = java.io.File(com.ixlavia.base.BaseConstants.downLoadPath, "guide.txt")
        // Polls until the file exists and is not empty, since the download finishes
        // asynchronously.
        waitFor("the download") { file.takeIf { it.exists() && it.length() > 0 } }
        assertEquals("stand-in file guide.txt\n", file.readText())
        callBridge(page, "saveImg", "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
        // Only checks that some file name in the directory ends in .png, not its name or content.
        assertTrue(java.io.File(com.ixlavia.base.BaseConstants.downLoadPath).list()!!.any { it.endsWith(".png") })

        callBridge(page, "pushToLogin", "")
        assertFalse(getLoginState())
        assertEquals(PhoneLoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun d4_updateCheckOffersTheStoresNewerVersion() {
        // The installed version name is set below the store's 1.0 before the main screen is built,
        // so the startup check finds a newer version.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9"
        build(Main2Activity::class.java)
        val dialog = waitFor("the update dialog") { UpdateAppManager.getLastDialog()?.takeIf { it.isShowing } }
        assertNotNull(dialog)
        assertEquals("1.0", UpdateAppManager.getLastChecked().newVersion)
        // requestLog entries are method and path, so the store request is matched exactly.
        assertTrue(server.requestLog().any { it == "POST /appstore/getnewapp.do" })
    }

    @Test
    fun d4_tokenRefreshedWhenTheAppReturnsToTheForeground() {
        login("13800000001", "Passw0rd1")
        // Built here instead of with build(), so this test holds the controller and destroys it at
        // the end.
        val controller = org.robolectric.Robolectric.buildActivity(Main2Activity::class.java).setup()
        settle()
        val first = getToken()
        // pause and stop send the screen to the background; start and resume bring it back, which
        // must lead to a new token.
        controller.pause().stop()
        idle()
        controller.start().resume()
        // The wait ends only on a token that differs from the first and that the server accepts;
        // the old one must no longer be live.
        waitFor("a new token") { getToken().takeIf { it != first && server.isTokenLive(it) } }
        assertFalse(server.isTokenLive(first))
        controller.pause().stop().destroy()
    }

    @Test
    fun d4_loggedInElsewhereDialogLogsOut() {
        login("13800000001", "Passw0rd1")
        val main = build(Main2Activity::class.java)
        // Posting true on handler_999 is what brings up the logged-in-elsewhere dialog.
        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
        idle()
        val dialog = waitFor("the dialog") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        (dialog as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(getLoginState())
        // The stored token is emptied on log-out, and the login screen is started while the main
        // screen stays open.
        assertEquals("", getToken())
        assertEquals(PhoneLoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertFalse(main.isFinishing)
    }

    @Test
    fun d5_aliasIsTheUserIdAfterAMinuteAndPushesReachJPush() {
        // Reset before the login so the alias starts unset.
        JPushInterface.reset()
        val userId = login("13800000001", "Passw0rd1")
        build(Main2Activity::class.java)
        // After 59 s of looper time no alias is set; another 1.1 s, 60.1 s in all, and the alias
        // equals the user id, so it is set about a minute after the main screen starts.
        idle(59_000)
        assertNull(JPushInterface.getAlias())
        idle(1_100)
        assertEquals(userId, JPushInterface.getAlias())

        XMPushReceiver().onReceivePassThroughMessage(app, MiPushMessage().apply { content = "hi" })
        AppHmsMessageService().onNewToken("hms-token")
        // Both pushes reach JPush as plugin events in arrival order, each tagged by source and
        // kind.
        assertEquals(listOf("xiaomi/passThrough/hi", "huawei/newToken/hms-token"), JPushInterface.getPluginEvents())
    }

    @Test
    fun c1_joinACompanyBySearchWaitsForTheCompany() {
        login("13800000003", "Passw0rd3")
        val choose = build(ChooseJoinCompanyActivity::class.java)
        choose.view<View>(R.id.rlSearch).performClick()
        val search = follow(SearchJoinCompanyActivity::class.java)
        search.view<EditText>(R.id.etSearch).setText("星河")
        // onEditorAction with IME_ACTION_SEARCH starts the search as the keyboard's search key
        // would.
        search.view<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val list = search.view<RecyclerView>(R.id.recyclerView)
        // Taps the first result once it is bound.
        waitFor("the search result") { list.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        val apply = follow(ApplyJoinCompanyActivity::class.java)
        assertEquals("星河教育咨询有限公司", apply.view<TextView>(R.id.tvCompanyName).text.toString())
        apply.view<EditText>(R.id.etName).setText("王芳")
        apply.view<EditText>(R.id.etReason).setText("新入职")
        apply.view<View>(R.id.sbApply).performClick()
        val tip = follow(JoinCompanyTipActivity::class.java)
        tip.view<View>(R.id.sbDone).performClick()
        val status = follow(BindCompanyStatusActivity::class.java)
        // The status text is polled until it equals the waiting text, since the screen shows it
        // only after the server answers.
        waitFor("the status") { status.view<TextView>(R.id.tvStatusTip).text.toString().takeIf { it == "等待企业认证" } }
        assertEquals("星河教育咨询有限公司", status.view<TextView>(R.id.tvStatusCompany).text.toString())
    }

    @Test
    fun c2_statusOfMyJoinRequestIsTheServers() {
        login("13800000002", "Passw0rd2")
        val status = build(BindCompanyStatusActivity::class.java)
        waitFor("the status") { status.view<TextView>(R.id.tvStatusTip).text.toString().takeIf { it == "等待企业认证" } }
        assertEquals("星河教育咨询有限公司", status.view<TextView>(R.id.tvStatusCompany).text.toString())
        assertEquals(View.VISIBLE, status.view<View>(R.id.tvBind).visibility)
    }

    @Test
    fun c3_switchToPersonalStoresTheNewTokenAndTenant() {
        login("13800000001", "Passw0rd1")
        // The tenant before the switch comes from the login.
        assertEquals("1001", getTenantId())
        build(Main2Activity::class.java)
        settle()
        val oldToken = getToken()
        val switched = ArrayList<Boolean>()
        LiveEventBus.get("switch_edition", Boolean::class.java).observeForever { switched.add(it) }
        // Posting 1 on switch_token starts the switch; the wait ends on the first switch_edition
        // value, after which the tenant is 1 and the old token is dead on the server.
        LiveEventBus.get("switch_token", Int::class.java).post(1)
        waitFor("switch_edition") { switched.firstOrNull() }
        assertEquals("1", getTenantId())
        assertNotEquals(oldToken, getToken())
        assertFalse(server.isTokenLive(oldToken))
        assertTrue(server.isTokenLive(getToken()))
    }

    @Test
    fun c4_companyManagementFromTheBridgeShowsItsThreeWebTabs() {
        login("13800000001", "Passw0rd1")
        val main = build(Main2Activity::class.java)
        // goCompanyManagement is called from the home tab's page.
        callBridge(fragmentWeb(main, "fragment0"), "goCompanyManagement")
        val company = follow(CompanyManagementActivity::class.java)
        assertTrue(lastJs(fragmentWeb(company, "fragment0")).startsWith("https://m.company.example/"))
        val nav = company.view<BottomNavigationView>(R.id.bottom_nav_view)
        // Each tab is selected in turn; the third tab's fragment must exist after its selection.
        nav.selectedItemId = nav.menu.getItem(1).itemId
        idle()
        nav.selectedItemId = nav.menu.getItem(2).itemId
        idle()
        assertEquals(3, nav.menu.size())
        assertNotNull(company.supportFragmentManager.findFragmentByTag("fragment2"))
    }

    /** E1 from a tab page: the me page's classroomStudy opens the classroom, or the other course when the class is ignored. */
    @Test
    fun e1_aTabPagesClassroomStudyOpensTheClassroomOrAnotherCourse() {
        login("13800000001", "Passw0rd1")
        val main = build(Main2Activity::class.java)
        main.view<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.home_me
        idle()
        val me = fragmentWeb(main, "fragment4")
        callBridge(me, "classroomStudy", com.ixlavia.course.CourseHarness.CLASS_JSON)
        // CLASS_JSON leads to CourseActivity and OTHER_JSON to OtherCourseActivity, each read as
        // the next started intent.
        assertEquals(com.ixlavia.app.ui.CourseActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        callBridge(me, "classroomStudy", com.ixlavia.course.CourseHarness.OTHER_JSON)
        assertEquals(com.ixlavia.app.ui.OtherCourseActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun f1_joinASchoolByItsCodeOpensTheCollege() {
        edition(3)
        login("13800000003", "Passw0rd3")
        val join = build(JoinSchoolActivity::class.java)
        join.view<EditText>(R.id.etSearch).setText("SCH3001")
        join.view<View>(R.id.tvSure).performClick()
        val list = join.view<RecyclerView>(R.id.recyclerView1)
        // Tapping the found school starts CeCollegeActivity, stores school id 3001 and posts
        // updateStudent to the server.
        waitFor("the school") { list.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        follow(CeCollegeActivity::class.java)
        assertEquals("3001", getSchoolId())
        assertTrue(server.requestLog().any { it.startsWith("POST /api/userCenter/app/baseStudent/updateStudent") })
    }

    @Test
    fun f2_collegeTabsAndExchangeTabIndex() {
        edition(3)
        login("13800000003", "Passw0rd3")
        // The school id is set before the screen is built, so the home tab loads the school page
        // with schoolId=3001.
        com.ixlavia.base.setSchoolId("3001")
        val screen = org.robolectric.Robolectric.buildActivity(CeCollegeActivity::class.java).setup()
        val home = fragmentWeb(screen.get(), "fragment0")
        assertEquals("https://school.example/?schoolId=3001", lastJs(home))
        // Passes "2" to select the third tab, at index 2.
        callBridge(home, "exchangeCETabIndex", "2")
        idle()
        // a rotation keeps the tab, in the bar as on screen
        screen.configurationChange(android.content.res.Configuration(app.resources.configuration).apply { orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE }).visible()
        idle()
        val college = screen.get()
        val nav = college.view<BottomNavigationView>(R.id.bottom_nav_view)
        assertEquals(nav.menu.getItem(2).itemId, nav.selectedItemId)
        assertTrue(college.supportFragmentManager.findFragmentByTag("fragment2")!!.isVisible)
        assertFalse(college.supportFragmentManager.findFragmentByTag("fragment0")!!.isVisible)
        // This controller was built directly by the test, so the test closes it here.
        screen.pause().stop().destroy()
    }

    @Test
    fun h2_realNamePageFromTheSettings() {
        login("13800000001", "Passw0rd1")
        val settings = build(SettingActivity::class.java)
        settings.view<View>(R.id.stvCertification).performClick()
        val page = follow(CustomWebActivity::class.java)
        // The real-name page opens in a CustomWebActivity at this exact URL.
        assertEquals("https://m.app-portal.example/pages/person-manage/id-card/index", lastJs(webOf(page)))
    }
}

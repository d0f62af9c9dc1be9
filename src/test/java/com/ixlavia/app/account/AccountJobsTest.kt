/*
 * Drives the login and account screens under Robolectric with a paused main looper, against a
 * StubServer started fresh for each test. A test opens a screen through open(), types and taps
 * through type(), click() and typeCode(), then takes the intent the app started from nextStarted()
 * or next() and opens that intent in turn, so any extras the app put on it reach the next screen.
 * Every controller is kept in screens so that idle() can destroy screens that finished and
 * tearDown() can close the rest. waitUntil() moves the looper forward in steps until a condition
 * holds, and results are checked on screen and also by calling RemoteDataSource or the server
 * directly.
 */
package com.ixlavia.app.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.allen.library.SuperTextView
import com.ixlavia.app.ui.BindPhoneActivity
import com.ixlavia.app.ui.BindPhoneCodeActivity
import com.ixlavia.app.ui.ChangePassWordActivity
import com.ixlavia.app.ui.CustomWebActivity
import com.ixlavia.app.ui.SettingActivity
import com.ixlavia.app.ui.UserDataActivity
import com.ixlavia.app.ui.UserNameActivity
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.easyjourney.wxapi.WXEntryActivity
import com.ixlavia.im.view.CustomWebView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import org.robolectric.shadows.ShadowDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.app.ui.CompanyLoginActivity
import com.ixlavia.app.ui.CompanyPassWordActivity
import com.ixlavia.app.ui.CompanyTrialActivity
import com.ixlavia.app.ui.Main2Activity
import com.ixlavia.app.ui.PassWordLoginActivity
import com.ixlavia.app.ui.PhoneCodeActivity
import com.ixlavia.app.ui.PhoneLoginActivity
import com.ixlavia.app.ui.ResetPassWordActivity
import com.ixlavia.app.ui.SetPassWordActivity
import com.ixlavia.base.ResultData
import com.ixlavia.base.getLoginState
import com.ixlavia.base.setApiBaseUrl
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.io.File
import com.ixlavia.app.main.MainTestBase
import java.net.ProxySelector
import java.time.Duration

/**
 * The login and account jobs (B1-B7, H1, H3, H4) run from their screens against the stand-in server,
 * typing and tapping as a user does; each next screen is the one the app starts.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AccountJobsTest {
    /**
     * Started anew in setUp() for every test; its base URL becomes the API base, and its port
     * receives the store traffic through the proxy.
     */
    private lateinit var server: StubServer
    /**
     * Read when the test instance is built, before setUp() replaces the JVM-wide default, so
     * tearDown() can put the original back for later tests.
     */
    private val defaultProxySelector = ProxySelector.getDefault()
    /**
     * Every controller opened through open(), in opening order; idle() and tearDown() walk it to
     * destroy screens.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        MainTestBase.newProcess(app)
        server = StubServer.start()
        // Set before any screen opens, so every request the screens make goes to this test's
        // server.
        setApiBaseUrl(server.baseUrl())
        // The update check names the app store's own host: it goes to the stand-in, as an HTTP proxy.
        ProxySelector.setDefault(MainTestBase.StoreToStub(server.port()))
    }

    @After
    fun tearDown() {
        // Newest screens go down first, and ones that idle() already destroyed are skipped, so
        // each screen is destroyed only once.
        screens.reversed().filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        server.stop()
        // Koin's global context is stopped so nothing in it carries into the next test.
        stopKoin()
        ProxySelector.setDefault(defaultProxySelector)
    }

    @Test
    fun b1SmsCodeLoginReachesTheMainScreen() {
        val login = open(PhoneLoginActivity::class.java)
        type(login, R.id.etPhone, "13800000001")
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        // Tapping Done makes the app start PhoneCodeActivity; next() checks that and returns the
        // app's own intent, so the code screen gets whatever extras the app attached.
        click(login, R.id.sbDone)
        val code = open(next(PhoneCodeActivity::class.java))
        // smsCode() waits until the server has recorded a code for this number, so it can only
        // follow the code screen having opened and asked for one.
        typeCode(code, smsCode("13800000001"))
        click(code, R.id.sbDone)

        // Both the started Main2Activity and the stored login state are checked, since either
        // could happen without the other.
        assertEquals(Main2Activity::class.java.name, nextStarted()?.component?.className)
        assertTrue(getLoginState())
    }

    @Test
    fun b2PasswordLoginReachesTheMainScreenAndAWrongPasswordShowsTheServersMessage() {
        val login = open(PassWordLoginActivity::class.java)
        type(login, R.id.etPhone, "13800000001")
        type(login, R.id.etPassWord, "wrong-pass1")
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        click(login, R.id.sbDone)
        // The server's refusal arrives asynchronously, so the looper runs until some toast exists
        // before its text is compared.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(getLoginState())

        // The same screen is reused: only the password field is retyped, and the phone number and
        // the ticked checkbox stay from the first try.
        type(login, R.id.etPassWord, "Passw0rd1")
        click(login, R.id.sbDone)
        assertEquals(Main2Activity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun b4AFirstSmsLoginSetsAPasswordThatThenLogsIn() {
        // Writes 1 into the package meta-data under APP before any screen opens.
        edition(1)
        // Opened straight from codeScreen() with type 1 rather than through a login screen.
        val code = open(codeScreen("13800000004", 1))
        typeCode(code, smsCode("13800000004"))
        click(code, R.id.sbDone)
        val set = open(next(SetPassWordActivity::class.java))
        type(set, R.id.etPassWord, "Newpass1@")
        type(set, R.id.etPassWordAgain, "Newpass1@")
        click(set, R.id.sbDone)
        // SetPassWordActivity finishing marks success; the new password is then checked by a
        // direct login call to the server, not through the UI.
        waitUntil { set.isFinishing }

        assertTrue(set.isFinishing)
        assertTrue(passwordLogin("13800000004", "Newpass1@") is ResultData.Success)
    }

    @Test
    fun b5AResetPasswordReplacesTheOldOne() {
        val code = open(codeScreen("13800000001", 3))
        typeCode(code, smsCode("13800000001"))
        // No tap follows the typed code: the reset screen is expected to start once the code is
        // typed.
        val reset = open(next(ResetPassWordActivity::class.java))
        type(reset, R.id.etPassWord, "Reset123@")
        type(reset, R.id.etPassWordAgain, "Reset123@")
        click(reset, R.id.sbDone)
        waitUntil { reset.isFinishing }

        // The old password must fail and the new one succeed, which shows the reset replaced the
        // old password.
        assertFalse(passwordLogin("13800000001", "Passw0rd1") is ResultData.Success)
        assertTrue(passwordLogin("13800000001", "Reset123@") is ResultData.Success)
    }

    @Test
    fun b6RegisteringACompanyAccountLeadsToTheTrialRequest() {
        val start = open(CompanyLoginActivity::class.java)
        type(start, R.id.etPhone, "13900000077")
        start.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        click(start, R.id.sbDone)
        val code = open(next(PhoneCodeActivity::class.java))
        typeCode(code, smsCode("13900000077"))
        val password = open(next(CompanyPassWordActivity::class.java))
        type(password, R.id.etPassWord, "Abc1234@")
        type(password, R.id.etPassWordAgain, "Abc1234@")
        click(password, R.id.sbDone)

        val trial = open(next(CompanyTrialActivity::class.java))
        // The account must already exist on the server when the trial screen shows, before the
        // trial form is sent.
        assertTrue(server.hasUser("13900000077"))
        type(trial, R.id.etName, "张三")
        type(trial, R.id.etJob, "经理")
        type(trial, R.id.etCompanyName, "试用公司")
        click(trial, R.id.rlSize)
        tapText(trial, "50-99人")
        click(trial, R.id.rlIndustry)
        tapText(trial, "信息技术")
        click(trial, R.id.rlCity)
        // The city picker has three levels; the first two taps wait for the list to change to the
        // next level, while the third does not wait because no further list follows.
        repeat(3) { tapFirstRow(trial, last = it == 2) } // province, city, district
        click(trial, R.id.sbDone)
        // Success is a showing dialog that holds a view with id sbDone; the check is kept in a
        // lambda so the same test runs in the wait and in the assertion after it.
        val trialDone = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.sbDone) != null }
        waitUntil(trialDone)

        // List.contains matches whole entries, so the log must hold exactly this method and path.
        assertTrue(server.requestLog().contains("POST /api/oauth/appUser/customerApply"))
        assertTrue(trialDone())
    }

    @Test
    fun b3AWeChatWithNoPhoneBindsOneAndThenLogsInByItself() {
        val login = open(PhoneLoginActivity::class.java)
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        click(login, R.id.llWeChatLogin)
        // Checks that the app launched WeChat, then delivers WeChat's reply with this code.
        weChatAnswers("wx-code-b3")
        val bind = open(next(BindPhoneActivity::class.java))
        type(bind, R.id.etPhone, "13800000001")
        click(bind, R.id.sbDone)
        val code = open(next(BindPhoneCodeActivity::class.java))
        typeCode(code, smsCode("13800000001"))
        // On this screen the bind button is sbBind, not sbDone.
        click(code, R.id.sbBind)
        assertEquals(Main2Activity::class.java.name, nextStarted()?.component?.className)

        // The same WeChat now logs in without a phone.
        LogoutUtils.logOut(false)
        // Empties the queue of started activities so the earlier Main2Activity start cannot
        // satisfy the check that follows.
        shadowOf(app).clearNextStartedActivities()
        val again = open(PhoneLoginActivity::class.java)
        again.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        click(again, R.id.llWeChatLogin)
        // The same auth code as the first round, so the server can tie it to the phone bound above
        // and log in without asking for one.
        weChatAnswers("wx-code-b3")
        assertEquals(Main2Activity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun b7TheAgreementAndPrivacyLinksOpenTheirPages() {
        val login = open(PhoneLoginActivity::class.java)
        click(login, R.id.tvUserClause)
        // Each link starts its own CustomWebActivity; the first intent taken belongs to the first
        // tap, so clicks and next() calls must keep the same order.
        val use = open(next(CustomWebActivity::class.java))
        click(login, R.id.tvClause)
        val privacy = open(next(CustomWebActivity::class.java))

        assertEquals(app.getString(R.string.url_use), use.findViewById<CustomWebView>(R.id.webView).url)
        assertEquals(app.getString(R.string.url_privacy), privacy.findViewById<CustomWebView>(R.id.webView).url)
    }

    @Test
    fun h1SettingsClearTheCacheCheckForAnUpdateBindAndUnbindWeChatAndLogOut() {
        // Logs in through the password screen so settings runs for a logged-in user, which the
        // final log-out check relies on.
        logInWithPassword("13800000001", "Passw0rd1")
        // A 4096-byte file in cacheDir and a small one in filesDir: clearing the cache must remove
        // the first and leave the second.
        val cached = File(app.cacheDir, "page.bin").apply { writeBytes(ByteArray(4096)) }
        val kept = File(app.filesDir, "notes.txt").apply { writeText("mine") }
        val settings = open(SettingActivity::class.java)
        click(settings, R.id.superCache)
        confirmDialog()
        assertFalse(cached.exists())
        assertTrue(kept.exists())

        // The installed 1.0 is the store's newest.
        click(settings, R.id.superCheck)
        waitUntil { ShadowToast.getTextOfLatestToast() == "暂无版本更新" }
        assertEquals("暂无版本更新", ShadowToast.getTextOfLatestToast())

        click(settings, R.id.stvWeChat)
        weChatAnswers("wx-code-h1")
        // The bound label changes only after the server answers, so it is polled.
        waitUntil { settings.findViewById<TextView>(R.id.tvBindStatus).text == "已绑定" }
        assertEquals("已绑定", settings.findViewById<TextView>(R.id.tvBindStatus).text)

        click(settings, R.id.stvWeChat)
        confirmDialog()
        // The wait ends on any text other than the bound label; the assertion after it then
        // requires the specific unbound text.
        waitUntil { settings.findViewById<TextView>(R.id.tvBindStatus).text != "已绑定" }
        assertEquals("未绑定", settings.findViewById<TextView>(R.id.tvBindStatus).text)

        click(settings, R.id.sbLogOut)
        assertEquals(PhoneLoginActivity::class.java.name, nextStarted()?.component?.className)
        assertFalse(getLoginState())
    }

    @Test
    fun aFailedUpdateCheckClosesItsProgressDialog() {
        logInWithPassword("13800000001", "Passw0rd1")
        // Replaces setUp()'s proxy with one aimed at port 9 instead of the server's port, so the
        // update check cannot get the store's answer.
        ProxySelector.setDefault(MainTestBase.StoreToStub(9))
        val settings = open(SettingActivity::class.java)
        // Clears toasts left from the login, so the wait below ends only on a toast from the
        // update check.
        ShadowToast.reset()
        click(settings, R.id.superCheck)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }

        // The latest dialog is the one the check brought up, and it must be closed once the
        // failure toast has shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun h3ChangingThePasswordNeedsTheOldOne() {
        logInWithPassword("13800000001", "Passw0rd1")
        val change = open(ChangePassWordActivity::class.java)
        type(change, R.id.etOldPassWord, "Wrong123@")
        type(change, R.id.etPassWord, "Change12@")
        type(change, R.id.etPassWordAgain, "Change12@")
        click(change, R.id.sbDone)
        // Any toast ends the wait; the old password still working shows that the wrong old
        // password changed nothing.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(passwordLogin("13800000001", "Passw0rd1") is ResultData.Success)

        // Only the old-password field is retyped; both new-password fields keep their values from
        // the first try.
        type(change, R.id.etOldPassWord, "Passw0rd1")
        click(change, R.id.sbDone)
        // The first try's toast stays the latest until a new one shows, so this wait matches the
        // success text exactly.
        waitUntil { ShadowToast.getTextOfLatestToast() == "修改成功" }
        assertTrue(passwordLogin("13800000001", "Change12@") is ResultData.Success)
    }

    @Test
    fun h4ANewNameShowsWhenTheProfileIsOpenedAgain() {
        logInWithPassword("13800000001", "Passw0rd1")
        val profile = open(UserDataActivity::class.java)
        click(profile, R.id.stvUserName)
        val name = open(next(UserNameActivity::class.java))
        type(name, R.id.etName, "新名字")
        // The name screen saves from the title bar's right text, not from a Done button.
        name.findViewById<CommonTitleBar>(R.id.titleBar).rightTextView.performClick()
        // Waits until the server itself returns the new nickname, so the profile opened next
        // cannot read an older value.
        waitUntil { (runBlocking { RemoteDataSource().getUserInfo2() } as? ResultData.Success)?.data?.nickName == "新名字" }

        // A new UserDataActivity rather than the first one, so the name must come from a fresh
        // load.
        val again = open(UserDataActivity::class.java)
        waitUntil { again.findViewById<SuperTextView>(R.id.stvUserName).rightString == "新名字" }
        assertEquals("新名字", again.findViewById<SuperTextView>(R.id.stvUserName).rightString)
        assertEquals("新名字", (runBlocking { RemoteDataSource().getUserInfo2() } as ResultData.Success).data.nickName)
    }

    @Test
    fun aWrongSmsCodeLogsNobodyIn() {
        val code = open(codeScreen("13800000001", 1))
        val sent = smsCode("13800000001")
        idle(500)
        // Changes only the last digit, one up and wrapping: a sent 123456 is typed as 123457, and
        // a last digit 9 becomes 0; String plus Int appends the digit.
        typeCode(code, sent.dropLast(1) + ((sent.last() - '0' + 1) % 10))
        click(code, R.id.sbDone)
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码不正确" }

        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast())
        assertFalse(getLoginState())
    }

    @Test
    fun aPasswordWithoutASymbolIsNotSent() {
        logInWithPassword("13800000001", "Passw0rd1")
        val set = open(SetPassWordActivity::class.java)
        // Letters and digits, but no symbol.
        type(set, R.id.etPassWord, "Abcd1234")
        type(set, R.id.etPassWordAgain, "Abcd1234")
        click(set, R.id.sbDone)
        idle(500)

        // A dialog stays showing and no request containing setPassword reached the server, so the
        // password is refused before anything is sent.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(server.requestLog().none { it.contains("setPassword") })
    }

    /** Logs in on the password screen, as B2 does. */
    private fun logInWithPassword(phone: String, password: String) {
        val login = open(PassWordLoginActivity::class.java)
        type(login, R.id.etPhone, phone)
        type(login, R.id.etPassWord, password)
        login.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        click(login, R.id.sbDone)
        // next() only waits for and checks the Main2Activity start, consuming that intent; the
        // main screen itself is never opened.
        next(Main2Activity::class.java)
    }

    /** WeChat's part: the app asked it (WeChat's SDK starts WeChat), and it calls the app's entry activity back. */
    private fun weChatAnswers(code: String) {
        // The request to WeChat shows as a started activity in WeChat's package; nothing answers
        // it, so the reply is delivered by hand below.
        assertEquals("com.tencent.mm", nextStarted()?.component?.packageName)
        val entry = open(Intent(app, WXEntryActivity::class.java)) as WXEntryActivity
        // ERR_OK with the given code reaches the app through onResp, just as WeChat's callback
        // would deliver it.
        entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; this.code = code })
        idle(100)
    }

    /** Waits for a row showing [text] on the screen (a list popup included) and taps it. */
    private fun tapText(screen: Activity, text: String) {
        var row: View? = null
        // Rebuilt on each poll, since a popup may show only after the tap that opens it; the
        // screen's own window is searched before any dialog.
        val windows = { listOf(screen.window) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!! } }
        // also() stores each poll's match in row, so the view found in the last poll is the one
        // tapped.
        waitUntil { windows().firstNotNullOfOrNull { it.decorView.findViewsWithText(text) }.also { row = it } != null }
        // Throws if no window showed the text before the wait ran out.
        row!!.performClick()
        idle(100)
    }

    /** Taps the first row of the city picker's list, then waits for the next level's list unless it is the [last]. */
    private fun tapFirstRow(screen: Activity, last: Boolean) {
        // Looked up anew on every call of the lambda, so a list that shows up or is replaced later
        // is still found.
        val list = { screen.window.decorView.findViewById<RecyclerView>(R.id.recyclerView) }
        val first = { list()?.findViewHolderForAdapterPosition(0) }
        waitUntil { first() != null }
        // The first data item before the tap; the wait below ends when the adapter's first item is
        // a different object, which means the next level has loaded.
        val tapped = (list().adapter as BaseQuickAdapter<*, *>).data.first() // 北京市 is a province and its city
        first()!!.itemView.performClick()
        if (!last) waitUntil { (list().adapter as BaseQuickAdapter<*, *>).data.firstOrNull().let { it != null && it !== tapped } }
    }

    /**
     * Returns the first view under this one whose text contains [text], or null, which lets
     * firstNotNullOfOrNull in tapText() move on to the next window.
     */
    private fun View.findViewsWithText(text: String): View? {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.firstOrNull()
    }

    /** Taps the confirm button of the dialog on screen (a progress dialog may have come up after it). */
    private fun confirmDialog() {
        // android.R.id.button1 is the positive button of platform alert dialogs; lastOrNull()
        // takes it from the most recently shown dialog that has one.
        val confirm = { ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.findViewById<View>(android.R.id.button1) }.lastOrNull() }
        waitUntil { confirm() != null }
        confirm()!!.performClick()
        idle(100)
    }

    /** The code screen as PhoneCodeActivity.startActivity opens it. */
    private fun codeScreen(phone: String, type: Int) =
        Intent(app, PhoneCodeActivity::class.java).putExtra("Phone", phone).putExtra("Type", type)

    /** The code the server sent when the code screen opened. */
    private fun smsCode(phone: String): String {
        // Polls because the code is requested over the network after the code screen opens; if
        // none arrived in time, an AssertionError names the phone.
        waitUntil { server.lastSmsCode(phone) != null }
        return server.lastSmsCode(phone) ?: throw AssertionError("no SMS code for $phone")
    }

    /**
     * The parameter named app hides the property, so this.app is needed to reach the application;
     * the value is written into the installed package's meta-data under APP.
     */
    private fun edition(app: Int) {
        shadowOf(this.app.packageManager).getInternalMutablePackageInfo(this.app.packageName)
            .applicationInfo.metaData.putInt("APP", app)
    }

    /**
     * Calls the API directly and blocks, so a test can check the server's password state without
     * opening another screen.
     */
    private fun passwordLogin(phone: String, password: String) =
        runBlocking { RemoteDataSource().passwordLogin(phone, password) }

    /**
     * The cast holds because open(intent) builds an activity of the intent's component class,
     * which is [type] here.
     */
    private fun <A : Activity> open(type: Class<A>): A = open(Intent(app, type)) as A

    private fun open(intent: Intent): Activity {
        // The class comes from the intent's component, so an intent without an explicit component
        // fails here.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // setup() takes the activity through create, start, resume and visible; the controller is
        // kept so it can be destroyed later.
        val controller = Robolectric.buildActivity(type, intent).setup()
        screens += controller
        // Half a second of looper time lets the screen's first posted work run before the caller
        // types or taps.
        idle(500)
        return controller.get()
    }

    /** The next screen the app starts, which must be [type]. */
    private fun next(type: Class<out Activity>): Intent {
        // Null if nothing started before the wait ran out; the assertion then fails on the null
        // class name before the !! below is reached.
        val intent = nextStarted()
        assertEquals(type.name, intent?.component?.className)
        return intent!!
    }

    private fun nextStarted(): Intent? {
        var started: Intent? = null
        // nextStartedActivity removes the intent from the queue as it reads it, so each started
        // screen is returned once; also() keeps the non-null one.
        waitUntil { shadowOf(app).nextStartedActivity.also { started = it } != null }
        return started
    }

    private fun type(screen: Activity, id: Int, text: String) {
        // setText fires the field's text watchers as typing would, and idling lets whatever they
        // post run.
        screen.findViewById<EditText>(id).setText(text)
        idle(100)
    }

    private fun click(screen: Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        idle(100)
    }

    /** Types an SMS code on the code screen's number pad (keys 1-9 at 0-8, 0 at 10). */
    private fun typeCode(screen: Activity, code: String) {
        val pad = screen.findViewById<GridView>(R.id.gv_keybord)
        for (digit in code) {
            // Maps a digit to its item position on the pad: '5' gives '5' - '1' = 4, '1' gives 0,
            // and '0' gives 10, so position 9 is never used.
            val key = if (digit == '0') 10 else digit - '1'
            // performItemClick with a null view still calls the grid's item click listener with
            // that position and id.
            pad.performItemClick(null, key, key.toLong())
        }
        idle(100)
    }

    /** Runs the main looper while the server answers, until [done] holds (or MainTestBase.WAIT_MS have passed). */
    private fun waitUntil(done: () -> Boolean) {
        // The deadline is wall-clock time while each step moves the looper 200 ms of virtual time;
        // on timeout the method returns quietly and leaves the caller's assertion to fail.
        val end = System.currentTimeMillis() + MainTestBase.WAIT_MS
        while (!done() && System.currentTimeMillis() < end) {
            idle(200)
            // The real sleep gives work running on other threads time to finish and post its
            // results.
            Thread.sleep(20)
        }
    }

    /** Runs the main looper; a screen that finished itself is destroyed, as the system does. */
    private fun idle(ms: Long) {
        // idleFor moves the paused looper's clock forward and runs every posted or delayed task
        // that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        // A controller does not destroy an activity that calls finish() by itself, so it is done
        // here; the isFinishing and isDestroyed checks destroy each screen once.
        screens.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
    }
}

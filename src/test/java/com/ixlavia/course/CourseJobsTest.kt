/*
 * Runs the course features E1–E8 end to end in Robolectric against the stub server. Each test
 * starts from the class page's classroomStudy bridge call or from CourseActivity's own intent,
 * taps through the native course screens, and checks both the screens and what the server holds or
 * was asked. CourseHarness is started and stopped around every test, so each test gets fresh
 * process state, a new server and a logged-in student 9001. Waits poll their conditions rather
 * than use fixed delays, except for the pauses that keep taps more than DoubleClickUtil's half
 * second apart.
 */
package com.ixlavia.course

import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RatingBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SuperviseBean
import com.ixlavia.app.data.bean.body.AddNotesBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.app.ui.AddCourseNoteActivity
import com.ixlavia.app.ui.CourseActivity
import com.ixlavia.app.ui.CourseAddAppraiseActivity
import com.ixlavia.app.ui.CustomWebActivity
import com.ixlavia.app.ui.OtherCourseActivity
import com.ixlavia.app.ui.fragment.CourseAppraiseFragment
import com.ixlavia.app.ui.fragment.CourseCatalogueFragment
import com.ixlavia.app.ui.fragment.CourseHandoutFragment
import com.ixlavia.app.main.MainTestBase
import com.ixlavia.base.BaseConstants
import com.ixlavia.app.ui.fragment.CourseNoteFragment
import com.ixlavia.app.ui.fragment.CourseQaFragment
import com.ixlavia.base.ResultData
import com.ixlavia.course.CourseHarness.Companion.CLASS_JSON
import com.ixlavia.course.CourseHarness.Companion.OTHER_JSON
import com.ixlavia.course.CourseHarness.Companion.findText
import com.ixlavia.course.CourseHarness.Companion.listed
import com.ixlavia.app.data.bean.CourseCatalogueThreeBean
import com.ixlavia.app.data.bean.CourseNodesBean
import com.ixlavia.app.data.bean.EvaluationBean
import com.ixlavia.app.data.bean.QuestionRecordBean
import com.xw.repo.XEditText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import xyz.doikki.videoplayer.player.VideoView

/**
 * The course jobs E1-E8 as a user runs them: the class page's classroomStudy call, then the native course screens,
 * against the stand-in server (student 9001 in class 6001, course 7001, classroom 8001 first).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CourseJobsTest {
    /**
     * One harness per test instance, and JUnit makes a new instance for each test.
     */
    private val h = CourseHarness()
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each test starts with new process state, a new server and a stored login.
     */
    @Before
    fun setUp() = h.start()

    @After
    fun tearDown() = h.stop()

    @Test
    fun e1_classroomStudyChecksTheClassSettingAndOpensTheClassroom() {
        val web = h.open<CustomWebActivity>(Intent(app, CustomWebActivity::class.java).putExtra("URL", "https://ce.example/pages/class"))

        // The bridge method runs off the main thread, and the next screen is started from it.
        h.callBridge(web.findViewById(R.id.webView), "classroomStudy", CLASS_JSON)

        // The first screen started after the bridge call, which must be CourseActivity carrying
        // the JSON unchanged.
        val next = h.waitForStarted()
        assertEquals(CourseActivity::class.java.name, next.component?.className)
        assertEquals(CLASS_JSON, next.getStringExtra("Json"))
        // the class's supervision settings travel with it (2 h a day, first study not to be skipped)
        val supervise = next.extras!!.getParcelable<SuperviseBean>("SuperviseBean")!!
        assertEquals("2", supervise.learningTimeLimit)
        // Exactly one request each, so one classroomStudy call fetches the class setting and the
        // study duration once.
        assertEquals(1, h.requested("getClassSetting/6001"))
        assertEquals(1, h.requested("getClassStudentStudyDuration"))
    }

    @Test
    fun e2_playingToTheEndReportsTheClassroomStudiedAndALikeIsKept() {
        val course = openCourse()
        val player = course.findViewById<VideoView>(R.id.player)

        // the player as Exo drives it: prepared (the length known), then played to the end
        h.waitFor("the player to be prepared") { player.duration > 0 }
        val length = player.duration
        // Calls the completion callback that the player fires at the end of playback.
        player.onCompletion()
        h.waitFor("the progress report") { h.requested("updateClassroomStudentInfo") > 0 }
        course.findViewById<View>(R.id.ivPlayHeart).performClick()
        // Counts every getStudentLike request made during the test, not only those after the tap.
        h.waitFor("the like") { h.requested("getStudentLike") >= 2 }

        // Read back from the server with the stored token, so the check covers what was reported,
        // not what the screen shows.
        val situation = runBlocking { RemoteDataSource().getStudentClassroomSituation("8001", "9001", "6001", "7001") }
        assertEquals(length, (situation as ResultData.Success).data.studyDuration)
        val like = runBlocking { RemoteDataSource().getStudentLike("8001", "1", "9001") }
        assertEquals("1", (like as ResultData.Success).data.isLikes)
    }

    @Test
    fun e3_theCatalogueListsTheChaptersAndTappingAClassroomPlaysIt() {
        val course = openCourse()
        val catalogue = course.fragment<CourseCatalogueFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        h.waitFor("the catalogue") { listed(catalogue) { it is CourseCatalogueThreeBean && it.name == "事故案例分析" } }
        val player = course.findViewById<VideoView>(R.id.player)
        h.waitFor("the player to be prepared") { player.duration > 0 }
        // 9030 ms in; after the switch, the server must hold at least this much for classroom
        // 8001.
        player.seekTo(9030)
        // Keeps the row tap outside DoubleClickUtil's 500 ms window after the last tap.
        userPause()

        h.row(catalogue) { it is CourseCatalogueThreeBean && it.name == "事故案例分析" }.performClick()

        // The new classroom's title shows inside the player view once its detail has loaded.
        h.waitFor("the next classroom") { findText(course.findViewById(R.id.player), "事故案例分析") != null }
        // Exactly one detail request for 8002, the classroom behind the tapped row.
        assertEquals(1, h.requested("classroom/detail/8002"))
        // the classroom left keeps the position it was left at
        val left = runBlocking { RemoteDataSource().getStudentClassroomSituation("8001", "9001", "6001", "7001") }
        assertTrue((left as ResultData.Success).data.studyDuration >= 9030)
    }

    /** E4: the classroom's handout is downloaded into the app's download folder and the handout tab's reader shows it. */
    @Test
    fun e4_theClassroomsHandoutIsDownloadedAndShown() {
        val file = java.io.File(BaseConstants.downLoadPath, "handout-ch1.pdf")
        // Deleted first, so the wait below sees this run's download and not an earlier run's file.
        file.delete() // the download folder outlives a run here
        java.io.File(BaseConstants.downLoadPath).mkdirs()
        // Registers 1000 blocks of each kind for the folder with ShadowStatFs, so free-space
        // checks see room.
        org.robolectric.shadows.ShadowStatFs.registerStats(BaseConstants.downLoadPath, 1000, 1000, 1000) // a phone with room
        // Bound before the course opens, so the download the course starts can reach the service.
        MainTestBase.bindFileDownloader(app)
        val course = openCourse()
        // Page 1 of the course pager is the handout tab.
        course.findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        h.waitFor("the handout shown") {
            // The label gives the size in KB by integer division, at least 1: 500 bytes shows 1 KB
            // and 3000 bytes shows 2 KB. The file must also be non-empty.
            file.length() > 0 && findText(course.fragment<CourseHandoutFragment>().requireView(), "handout-ch1.pdf  (${maxOf(1, file.length() / 1024)} KB)") != null
        }
        // on a phone the download service is bound only if the manifest declares it
        val service = Intent(app, com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService::class.java)
        // bindFileDownloader skips the manifest lookup, so this checks separately that the
        // manifest declares the service.
        assertTrue(app.packageManager.resolveService(service, 0) != null)
    }

    @Test
    fun e5_aQuestionAskedInTheQaTabIsListed() {
        val course = openCourse()
        val qa = course.fragment<CourseQaFragment>().requireView()
        course.findViewById<ViewPager2>(R.id.viewPager).currentItem = 2
        // The seed starts with two questions in all.
        h.waitFor("the questions") { qa.findViewById<TextView>(R.id.sbAll).text == "全部(2)" }

        qa.findViewById<View>(R.id.sbAsk).performClick()
        // Lets the ask input come up before it is looked up in the activity's window.
        h.idle(300)
        val ask = course.window.decorView.findViewById<XEditText>(R.id.etContent)
        ask.setText("安全帽多久更换一次？")
        // The done action submits the question, as the keyboard's done key would.
        ask.onEditorAction(EditorInfo.IME_ACTION_DONE)

        h.waitFor("the list with the question") { qa.findViewById<TextView>(R.id.sbAll).text == "全部(3)" }
        // The total goes from 2 to 3, and the student's own count becomes 1.
        assertEquals("自己(1)", qa.findViewById<TextView>(R.id.sbMine).text.toString())
        val questions = qa.findViewById<RecyclerView>(R.id.recyclerView)
        h.waitFor("the question in the list") { listed(questions) { it is QuestionRecordBean && it.title == "安全帽多久更换一次？" } }
    }

    @Test
    fun e6_aNoteSavedInTheEditorIsListed() {
        val course = openCourse()
        val notes = course.fragment<CourseNoteFragment>().requireView()
        // Page 3 is the notes tab, seeded with two notes.
        course.findViewById<ViewPager2>(R.id.viewPager).currentItem = 3
        h.waitFor("the notes") { notes.findViewById<TextView>(R.id.sbAll).text == "全部(2)" }
        notes.findViewById<View>(R.id.sbAdd).performClick()
        val editorIntent = h.waitForStarted()
        assertEquals(AddCourseNoteActivity::class.java.name, editorIntent.component?.className)
        val editor = h.open<AddCourseNoteActivity>(editorIntent)

        // the editor page saves the note with the app's token, then tells the app
        val saved = runBlocking {
            RemoteDataSource().addStudentNotes(AddNotesBody("6001", "8001", "7001", "<p>三同时</p>", "9001", "复习要点"))
        }
        assertTrue(saved is ResultData.Success)
        // saveNoteSuc takes no arguments; after it, the list reloads and the editor finishes.
        h.callBridge(editor.findViewById(R.id.webView), "saveNoteSuc")

        h.waitFor("the list with the note") { notes.findViewById<TextView>(R.id.sbAll).text == "全部(3)" }
        assertTrue(editor.isFinishing)
        val list = notes.findViewById<RecyclerView>(R.id.recyclerView)
        h.waitFor("the note in the list") { listed(list) { it is CourseNodesBean && it.title == "复习要点" } }
    }

    @Test
    fun e7_anAppraisalWithItsRatingIsListed() {
        val course = openCourse()
        val appraise = course.fragment<CourseAppraiseFragment>().requireView()
        // Page 4 is the appraisal tab; the tap waits until the course plan detail has been asked
        // for.
        course.findViewById<ViewPager2>(R.id.viewPager).currentItem = 4
        h.waitFor("the course name") { h.requested("getCoursePlanDetail") > 0 }
        // Gives the answer time to reach the screen before the tap.
        h.idle(200)
        appraise.findViewById<View>(R.id.sbAppraise).performClick()
        val addIntent = h.waitForStarted()
        assertEquals(CourseAddAppraiseActivity::class.java.name, addIntent.component?.className)
        val add = h.open<CourseAddAppraiseActivity>(addIntent)

        // A 4-star rating is expected back in the list as the score string 4.0.
        add.findViewById<RatingBar>(R.id.ratingBar).rating = 4F
        add.findViewById<XEditText>(R.id.etContent).setText("案例讲解透彻")
        add.findViewById<View>(R.id.btnAppraise).performClick()

        h.waitFor("the appraisal saved") { add.isFinishing }
        val list = appraise.findViewById<RecyclerView>(R.id.recyclerView)
        h.waitFor("the appraisal in the list") { listed(list) { it is EvaluationBean && it.content == "案例讲解透彻" && it.score == "4.0" } }
        val page = h.server.requestLog().filter { it.contains("evaluation") }
        // The filtered log doubles as the failure message, so a short count shows which evaluation
        // calls were made.
        assertTrue(page.toString(), page.size >= 3)
    }

    @Test
    fun e8_anotherCourseFromTheWebPlaysAndItsCatalogueSwitchesClassrooms() {
        val web = h.open<CustomWebActivity>(Intent(app, CustomWebActivity::class.java).putExtra("URL", "https://ce.example/pages/class"))
        // This start goes to OtherCourseActivity, and no getClassSetting request is made.
        h.callBridge(web.findViewById(R.id.webView), "classroomStudy", OTHER_JSON)
        val next = h.waitForStarted()
        assertEquals(OtherCourseActivity::class.java.name, next.component?.className)
        val other = h.open<OtherCourseActivity>(next)
        val catalogue = other.findViewById<RecyclerView>(R.id.catalogueRecyclerView)
        h.waitFor("the catalogue") { listed(catalogue) { it is CourseCatalogueThreeBean && it.name == "提问的技巧" } }
        // Keeps the row tap outside DoubleClickUtil's window after the earlier bridge call.
        userPause()

        h.row(catalogue) { it is CourseCatalogueThreeBean && it.name == "提问的技巧" }.performClick()

        h.waitFor("the other classroom") { findText(other.findViewById(R.id.player), "提问的技巧") != null }
        // Exactly one detail request for 8102, the classroom behind the tapped row.
        assertEquals(1, h.requested("classroom/detail/8102"))
        assertEquals(0, h.requested("getClassSetting"))
    }

    /** CourseActivity as the class page opens it (the intent CourseActivity.startActivity builds), data loaded. */
    private fun openCourse(): CourseActivity {
        // Starts the intent the class page would; it is then taken from the started queue and
        // built.
        CourseActivity.startActivity(app, CLASS_JSON, null)
        val course = h.open<CourseActivity>(h.waitForStarted())
        // The classroom counts as loaded once its situation has been asked for; the idle lets the
        // answer reach the screens.
        h.waitFor("the classroom") { h.requested("getStudentClassroomSituation") > 0 }
        h.idle(200)
        return course
    }

    /**
     * The first attached fragment of type F; throws NoSuchElementException when there is none.
     */
    private inline fun <reified F : Fragment> CourseActivity.fragment(): F =
        supportFragmentManager.fragments.filterIsInstance<F>().first()


    /** A user's taps are more than DoubleClickUtil's half second apart. */
    private fun userPause() = Thread.sleep(510)
}

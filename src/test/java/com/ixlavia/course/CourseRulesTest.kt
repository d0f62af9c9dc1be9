/*
 * Drives the course screens under Robolectric with the main looper paused, through a CourseHarness
 * that each test starts, optionally editing its seed JSON first, and that tearDown stops. Tests
 * either open the class web page and call its classroomStudy bridge method, or open CourseActivity
 * and drive its video player, back key, dialogs and notes list. Results are checked through alert
 * messages, the harness's counts of logged requests, and progress read back with RemoteDataSource.
 * Because the looper is paused, callbacks run only inside the harness's waitFor and idle calls.
 */
package com.ixlavia.course

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ixlavia.app.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ixlavia.app.data.bean.body.AddNotesBody
import com.ixlavia.app.data.repository.base.RemoteDataSource
import com.ixlavia.app.ui.CourseActivity
import com.ixlavia.app.ui.CustomWebActivity
import com.ixlavia.app.ui.fragment.CourseNoteFragment
import com.ixlavia.base.ResultData
import com.ixlavia.course.CourseHarness.Companion.CLASS_JSON
import com.ixlavia.course.CourseHarness.Companion.findText
import com.ixlavia.course.CourseHarness.Companion.listed
import com.ixlavia.app.data.bean.CourseNodesBean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowAlertDialog
import xyz.doikki.videoplayer.player.VideoView
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale

/**
 * The rules the course jobs rest on: the class's study window and daily limit (E1), the position reported on
 * leaving and the next classroom after the end (E2, E3), and who may delete a note (E6).
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CourseRulesTest {
    /**
     * JUnit 4 builds a new instance for every test method, so each test gets its own harness.
     */
    private val h = CourseHarness()
    /**
     * A getter, not a stored value, so it reads the application Robolectric has set up for the
     * running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = h.stop()

    // ---- E1: the class's study window and daily limit ----

    @Test
    fun outsideTheClassStudyWindowTheClassroomDoesNotOpen() {
        // a window that leaves out the present time of day
        val now = SimpleDateFormat("HH:mm", Locale.CHINESE).format(Date())
        // HH:mm strings compare in clock order, so the window always excludes the present time. At
        // 09:30, "09:30" < "12:00" picks 12:00 to 23:59. At 15:00 it picks 00:00 to 11:59.
        val window = if (now < "12:00") "12:00" to "23:59" else "00:00" to "11:59"
        // The edit adds a learningPeriod array holding just this window to the setting object that
        // setting() finds.
        h.start { seed -> setting(seed).add("learningPeriod", JsonArray().apply {
            add(JsonObject().apply { addProperty("start", window.first); addProperty("end", window.second) })
        }) }

        assertEquals("当前时间段不能学习，请稍后再试", studyFromTheClassPage())
        // Zero requests means the window refusal comes before the daily duration is ever fetched.
        assertEquals(0, h.requested("getClassStudentStudyDuration"))
    }

    @Test
    fun afterTheDailyLimitIsStudiedTheClassroomDoesNotOpen() {
        // the class allows 2 hours a day; the student has studied 2 hours today
        h.start { seed -> seed.add("studyLog", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("studentId", "9001"); addProperty("classId", "6001"); addProperty("courseId", "7001")
                // 7200 seconds is the 2 hours of the limit. The record uses the same student,
                // class and course ids as the calls. LocalDate.now() keeps it on the day the test
                // runs.
                addProperty("day", LocalDate.now().toString()); addProperty("seconds", 7200)
            })
        }) }

        assertEquals("你已超出今天学习时长，明天再来学习吧~", studyFromTheClassPage())
        // Here the duration is fetched once, and its answer triggers the refusal.
        assertEquals(1, h.requested("getClassStudentStudyDuration"))
    }

    // ---- E2, E3: progress ----

    @Test
    fun leavingMidwayReportsThePlayersPositionAndCloses() {
        h.start()
        val course = openCourse()
        val player = course.findViewById<VideoView>(R.id.player)
        // A nonzero duration shows the media is prepared, so the seek below has somewhere to go.
        h.waitFor("the player to be prepared") { player.duration > 0 }
        // The stored studyDuration checked after closing must equal exactly this 8000.
        player.seekTo(8000)

        // The back key goes straight to the activity, which asks for confirmation instead of
        // closing.
        course.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val ask = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("您正在学习中，是否离开学习？", shadowOf(ask).message.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        h.waitFor("the screen to close") { course.isFinishing }
        // Progress is read back after the screen closes, so the check sees what the leave-time
        // save wrote.
        val situation = runBlocking { RemoteDataSource().getStudentClassroomSituation("8001", "9001", "6001", "7001") }
        assertEquals(8000L, (situation as ResultData.Success).data.studyDuration)
    }

    @Test
    fun leavingAVideoThatFailedToLoadKeepsTheStoredProgress() {
        // Pointing the first classroom at an absent media file drives the player to STATE_ERROR.
        h.start { seed -> seed.getAsJsonArray("classrooms")[0].asJsonObject.addProperty("media", "missing.mp4") }
        // The 8000 stored before opening must be unchanged after leaving a player that never
        // loaded.
        runBlocking { RemoteDataSource().updateClassroomStudy("8001", "2024-03-02 10:00:00", "9001", 8000, "6001", "7001") }
        val course = openCourse()
        val player = course.findViewById<VideoView>(R.id.player)
        h.waitFor("the player to fail") { player.currentPlayState == VideoView.STATE_ERROR }

        course.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        h.waitFor("the screen to close") { course.isFinishing }
        val situation = runBlocking { RemoteDataSource().getStudentClassroomSituation("8001", "9001", "6001", "7001") }
        assertEquals(8000L, (situation as ResultData.Success).data.studyDuration)
    }

    @Test
    fun cancellingTheLeaveQuestionKeepsTheScreenOpenAtTheNextSave() {
        h.start()
        val course = openCourse()
        val player = course.findViewById<VideoView>(R.id.player)
        h.waitFor("the player to be prepared") { player.duration > 0 }
        course.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).cancel()

        var refreshed = false
        // Registered before onCompletion so the refresh posted after the save is observed.
        LiveEventBus.get("refresh_catalogue", Boolean::class.java).observeForever { refreshed = true }
        player.onCompletion()
        // Finishing also ends the wait, so a screen closed by mistake fails the assertion below
        // instead of timing out.
        h.waitFor("the save answered") { refreshed || course.isFinishing }
        assertFalse(course.isFinishing)
    }

    @Test
    fun aLessonSavedAsFullyStudiedStartsAgainFromTheBeginning() {
        h.start()
        val player = openCourse().findViewById<VideoView>(R.id.player)
        h.waitFor("the player to be prepared") { player.duration > 0 }
        // Stores the full duration as progress, marking the lesson as studied to its end.
        runBlocking { RemoteDataSource().updateClassroomStudy("8001", "2024-03-02 10:00:00", "9001", player.duration, "6001", "7001") }
        player.release()

        val again = openCourse().findViewById<VideoView>(R.id.player)
        h.waitFor("the player to be prepared") { again.duration > 0 }
        h.idle(500)
        // For a 60000 ms video the position must be under 30000, showing playback restarted near
        // the start instead of resuming at the stored end.
        assertTrue("at ${again.currentPosition} of ${again.duration}", again.currentPosition < again.duration / 2)
    }

    @Test
    fun nextAfterTheEndGoesOnToTheFollowingClassroom() {
        h.start()
        val course = openCourse()
        val player = course.findViewById<VideoView>(R.id.player)
        h.waitFor("the player to be prepared") { player.duration > 0 }
        player.onCompletion()
        // The end must be reported before Next is pressed.
        h.waitFor("the end reported") { h.requested("updateClassroomStudentInfo") > 0 }

        player.findViewById<View>(R.id.rlNext).performClick()

        h.waitFor("the next classroom") { findText(player, "事故案例分析") != null }
        // The following classroom's detail is requested once, under this path.
        assertEquals(1, h.requested("classroom/detail/8002"))
    }

    // ---- E6: only one's own note can be deleted ----

    @Test
    fun onlyOnesOwnNoteCanBeDeleted() {
        h.start()
        // Adds a note titled 我的要点 through the data source; this is the note the delete dialog
        // should offer to remove.
        runBlocking { RemoteDataSource().addStudentNotes(AddNotesBody("6001", "8001", "7001", "<p>要点</p>", "9001", "我的要点")) }
        val course = openCourse()
        val notesFragment = course.supportFragmentManager.fragments.filterIsInstance<CourseNoteFragment>().first()
        val notes = notesFragment.requireView()
        // Selects pager page 3 before rows are looked up in the notes fragment's list.
        course.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager).currentItem = 3
        val list = notes.findViewById<RecyclerView>(R.id.recyclerView)
        h.waitFor("the notes") { listed(list) { it is CourseNodesBean && it.title == "我的要点" } }
        // Capturing the latest dialog first lets the check below prove that a long-press on 本节重点
        // opened none.
        val before = ShadowAlertDialog.getLatestAlertDialog()

        h.row(list) { it is CourseNodesBean && it.title == "本节重点" }.performLongClick()
        h.idle(100)
        assertTrue(before === ShadowAlertDialog.getLatestAlertDialog())

        h.row(list) { it is CourseNodesBean && it.title == "我的要点" }.performLongClick()
        h.idle(100)
        val ask = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("是否删除该条笔记？", shadowOf(ask).message.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The count label reading 全部(2) marks the list reloaded after the delete.
        h.waitFor("the list without the note") { notes.findViewById<TextView>(R.id.sbAll).text == "全部(2)" }
        assertTrue(!listed(list) { it is CourseNodesBean && it.title == "我的要点" })
    }

    /**
     * Returns the setting object of the class whose id is 6001; first throws
     * NoSuchElementException if the seed has no such class.
     */
    private fun setting(seed: JsonObject): JsonObject =
        seed.getAsJsonArray("classes").map { it.asJsonObject }.first { it.get("id").asString == "6001" }
            .getAsJsonObject("setting")

    /** The class page's classroomStudy call; the refusal the app shows, after checking no screen opened. */
    private fun studyFromTheClassPage(): String? {
        val web = h.open<CustomWebActivity>(Intent(app, CustomWebActivity::class.java).putExtra("URL", "https://ce.example/pages/class"))
        // Calls the bridge method directly with CLASS_JSON, skipping the page's own JavaScript.
        h.callBridge(web.findViewById(R.id.webView), "classroomStudy", CLASS_JSON)
        h.waitFor("the refusal") { h.latestAlertMessage() != null }
        // No started activity is allowed, so a refusal that still opened the classroom fails here.
        assertNull(shadowOf(app).nextStartedActivity)
        return h.latestAlertMessage()
    }

    private fun openCourse(): CourseActivity {
        // Under Robolectric, startActivity only records the intent; the harness picks it up and
        // builds the activity from it.
        CourseActivity.startActivity(app, CLASS_JSON, null)
        val course = h.open<CourseActivity>(h.waitForStarted())
        // The classroom counts as loaded once its progress has been requested. The 200 ms idle
        // lets the callbacks that follow run.
        h.waitFor("the classroom") { h.requested("getStudentClassroomSituation") > 0 }
        h.idle(200)
        return course
    }

}

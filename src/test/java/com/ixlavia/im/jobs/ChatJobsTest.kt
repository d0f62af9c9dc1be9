package com.ixlavia.im.jobs

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixlavia.app.R
import com.ixlavia.app.ui.Main2Activity
import com.ixlavia.base.getLoginState
import com.ixlavia.im.data.db.ChatGroupRepository
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.ui.ChatActivity
import com.ixlavia.im.ui.GroupChatActivity
import com.ixlavia.im.ui.GroupChatSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.view.inputmethod.EditorInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixlavia.im.app.ChatConstant
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.bean.ChatFile
import com.ixlavia.im.ui.ChatSearchActivity
import com.ixlavia.im.ui.fragment.ChatSearchLinkFragment
import com.ixlavia.im.ui.UserChatSettingActivity
import com.ixlavia.im.ui.service.ChatLocationService
import com.tencent.map.geolocation.TencentLocationManager
import com.chad.library.adapter.base.BaseNodeAdapter
import com.ixlavia.app.util.WebMutualUtils
import com.ixlavia.im.data.bean.OrgPathBean
import com.ixlavia.im.data.bean.OrgSecondBean
import com.ixlavia.im.data.bean.OrgUserBean
import com.ixlavia.im.ui.OrgAddressActivity
import com.ixlavia.im.ui.OrgAddressDetailActivity
import com.ixlavia.im.ui.fragment.CreateGroupFragment

/**
 * Tests of the chat jobs G1-G5, G8, G10, G12 and G13, each through the app's own screens as the app joins them, against the
 * stand-in server, with 李娜 (13800000002) as the second user: a plain HTTP and chat-socket client.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ChatJobsTest : ChatTestBase() {

    private fun sendText(chat: ChatActivity, text: String) {
        chat.findViewById<EditText>(R.id.messageEditText).setText(text)
        chat.findViewById<View>(R.id.sendMessageButton).performClick()
        idle()
    }

    private fun stored(friend: String, text: String) =
        ChatMessageRepository.queryUserMessageSection(friend, 0, 50L).firstOrNull { it.content == text }

    /** G1: offline messages are caught up after the bind, pushed ones acknowledged, and a second device logs the app out. */
    @Test
    fun g1_connectCatchUpAndKickedElsewhere() {
        val li = peer("13800000002", "Passw0rd2")
        val me = login("13800000001", "Passw0rd1")
        li.send(me, "你不在时发的")

        online()
        val offline = waitFor("the offline message stored") { stored(li.id, "你不在时发的") }
        assertEquals(listOf("0", "李娜"), listOf(offline.state, offline.senderName))

        val pushed = li.send(me, "在线时发的")
        waitFor("the pushed message stored") { stored(li.id, "在线时发的") }
        waitFor("its receipt") { server.requestLog().firstOrNull { it.endsWith("/api/im/app/message/received/$pushed") } }

        peer("13800000001", "Passw0rd1").connect(me, "another-phone")
        val dialog = waitFor("the logged-in-elsewhere dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertFalse(getLoginState())
    }

    /** G3: a text typed in ChatActivity reaches the friend's socket and is marked sent; the reply shows; leaving reports it read (108). */
    @Test
    fun g3_oneToOneTextChat() {
        val li = peer("13800000002", "Passw0rd2").connect()
        val me = login("13800000001", "Passw0rd1")
        val chat = chatWith(online(), li, "李娜")
        val earlier = chat.mAdapter.messageCount
        sendText(chat, "你好")

        val got = li.next("0")
        assertEquals("你好", got.get("content").asString)
        assertEquals(me, got.get("sender").asString)
        waitFor("marked sent") { stored(li.id, "你好")?.takeIf { it.state == "1" } }

        val reply = li.send(me, "你好呀")
        waitFor("the reply in the open chat") { chat.mAdapter.lastMessage?.takeIf { it.content == "你好呀" } }
        assertEquals(earlier + 2, chat.mAdapter.messageCount)

        leave(chat)
        assertEquals(reply, li.next("108").get("content").asString)
    }

    /** G3: a text received in the background is notified with the count and the text; the tap opens the main screen. */
    @Test
    fun g3_notification() {
        val wang = peer("13800000003", "Passw0rd3")
        val me = login("13800000001", "Passw0rd1")
        leave(online())
        wang.send(me, "在吗")
        val shown = waitFor("the notification") { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.firstOrNull() }
        assertEquals("[1条]在吗", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(Main2Activity::class.java.name, app.packageManager.resolveActivity(tap, 0)?.activityInfo?.name)
    }

    /** G2: the message tab lists the conversation with its last message and unread count, and opens the chat. */
    @Test
    fun g2_recentConversations() {
        val li = peer("13800000002", "Passw0rd2")
        val me = login("13800000001", "Passw0rd1")
        val main = online()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = R.id.home_message
        idle()
        ChatMessageRepository.batchReadFriendMessage(li.id) // only this test's messages are new

        li.send(me, "第一条")
        li.send(me, "第二条")
        val list = waitFor("the conversation list") { main.findViewById<RecyclerView>(R.id.conversationList) }
        val row = { text: String -> waitFor("the row") {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.preview).text.contains(text) }
        } }
        val first = row("第二条")
        assertEquals(listOf("2", "李娜"), listOf(R.id.badge, R.id.name).map { first.findViewById<TextView>(it).text.toString() })

        first.performClick()
        val chat = follow(ChatActivity::class.java)
        assertEquals("第二条", chat.mAdapter.lastMessage?.content)
        sendText(chat, "收到") // one's own text previews as itself
        row("收到")
    }

    /** G4: invited into a group (103), the member's text goes out as action 1 and reaches the others as 3 from the group. */
    @Test
    fun g4_groupChat() {
        val li = peer("13800000002", "Passw0rd2").connect()
        val me = login("13800000001", "Passw0rd1")
        val main = online()

        val group = groupOf(li, me, "项目组")

        GroupChatActivity.startActivity(main, group, "项目组")
        val chat = follow(GroupChatActivity::class.java)
        val list = chat.findViewById<RecyclerView>(R.id.chatRecordListView)
        // the welcome built on 103 is under its founder's name, not the group id's
        waitFor("the welcome") { (0 until list.childCount).firstOrNull { list.getChildAt(it).findViewById<TextView>(R.id.fromName)?.text == li.id } }
        sendText(chat, "大家好")
        val got = li.next("3")
        assertEquals(listOf("大家好", group.toString(), me), listOf(got.get("content").asString, got.get("sender").asString, got.get("extra").asString))

        li.send(group.toString(), "欢迎", action = "1")
        waitFor("the group message in the open chat") { chat.mAdapter.lastMessage?.takeIf { it.content == "欢迎" } }
        waitFor("its author's name over it") { list.getChildAt(list.childCount - 1)?.findViewById<TextView>(R.id.fromName)?.takeIf { it.text == "李娜" } }
    }

    /** G12: from the chat's settings, the message tab of ChatSearchActivity finds the stored messages with the word. */
    @Test
    fun g12_searchChatHistory() {
        val li = peer("13800000002", "Passw0rd2")
        val me = login("13800000001", "Passw0rd1")
        val main = online()
        li.send(me, "项目进度如何")
        li.send(me, "午饭吃什么")
        li.send(me, "https://docs.example/plan")
        waitFor("all stored") { stored(li.id, "https://docs.example/plan") }

        chatWith(main, li, "李娜").findViewById<View>(R.id.ivMore).performClick()
        follow(UserChatSettingActivity::class.java).findViewById<View>(R.id.llMessage).performClick()
        val search = follow(ChatSearchActivity::class.java)
        idle()
        val box = search.findViewById<EditText>(R.id.etSearch)
        box.setText("项目")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        val found = search.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
        assertEquals(listOf("项目进度如何"), found.data.map { (it as ChatMessage).content })
        box.setText("火车票")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(View.GONE, search.findViewById<View>(R.id.recyclerView).visibility)

        // the link tab: a second search with no rows leaves no rows of the first on show
        search.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager).currentItem = 3
        idle()
        val links = search.supportFragmentManager.fragments.filterIsInstance<ChatSearchLinkFragment>().single().requireView()
        val linkBox = links.findViewById<EditText>(R.id.etSearch)
        linkBox.setText("docs")
        linkBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(1, (links.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).data.size)
        linkBox.setText("火车票")
        linkBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(View.GONE, links.findViewById<View>(R.id.recyclerView).visibility)
    }

    /** G13: Main2Activity starts ChatLocationService, which stores the device's location now and again at its interval. */
    @Test
    fun g13_backgroundLocation() {
        TencentLocationManager.setStubLocation(32.0603, 118.7969, "南京市")
        login("13800000001", "Passw0rd1")
        build(Main2Activity::class.java)
        val started = waitFor("the location service start") { shadowOf(app).nextStartedService }
        assertEquals(ChatLocationService::class.java.name, started.component?.className)
        val service = Robolectric.buildService(ChatLocationService::class.java, started).create().startCommand(0, 1)
        idle()
        assertEquals("南京市", ChatGlobal.getLocation()?.city)

        TencentLocationManager.setStubLocation(31.2304, 121.4737, "上海市")
        idle(ChatConstant.LOCATION_TIME_INTERVAL.toLong())
        assertEquals(121.4737, ChatGlobal.getLocation()!!.longitude, 1e-6)
        service.destroy()
        TencentLocationManager.resetStubLocation()
    }

    /** G9: the group's settings list its members; a rename by the owner reaches the member (114); quitting tells the owner (112). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun g9_groupSettings() {
        val li = peer("13800000002", "Passw0rd2").connect()
        val me = login("13800000001", "Passw0rd1")
        val main = online()
        val group = groupOf(li, me, "项目组")

        GroupChatActivity.startActivity(main, group, "项目组")
        follow(GroupChatActivity::class.java).findViewById<View>(R.id.ivMore).performClick()
        val settings = follow(GroupChatSettingActivity::class.java)
        waitFor("the members") { settings.findViewById<TextView>(R.id.tvGroupNum).text.takeIf { it == "2" } }
        val tile = waitFor("a tile per member") { settings.findViewById<RecyclerView>(R.id.recyclerView).takeIf { it.childCount == 2 }?.getChildAt(0) }
        val shot = Bitmap.createBitmap(tile.width, tile.height, Bitmap.Config.ARGB_8888).also { tile.draw(Canvas(it)) }
        assertEquals(Color.BLUE, shot.getPixel(tile.width / 2, tile.height / 5))
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tvDismissGroup).visibility)

        li.call("POST", "/api/im/app/group/name?id=$group&name=%E6%96%B0%E5%90%8D%E5%AD%97")
        waitFor("the new name stored from 114") { ChatGroupRepository.queryName(group)?.takeIf { it == "新名字" } }

        settings.findViewById<View>(R.id.tvOutGroup).performClick()
        val quit = li.next("112")
        assertTrue(quit.get("content").asString.contains("\"account\":\"$me\""))
        waitFor("the settings closed") { settings.takeIf { it.isFinishing } }
    }

    /** 李娜 founds a group and adds the app's user; returns its id once the app has stored it (103). */
    private fun groupOf(li: Peer, me: String, name: String): Long {
        val group = li.call("POST", "/api/im/app/group/create", JsonObject().apply {
            addProperty("founder", li.id); addProperty("name", name); addProperty("timestamp", 1L); addProperty("host", "0")
        }).getAsJsonObject("data").getAsJsonObject("data").get("id").asLong
        li.call("POST", "/api/im/app/group/member/addBatch", JsonObject().apply {
            addProperty("accounts", me); addProperty("groupId", group.toString()); addProperty("host", "1"); addProperty("timestamp", 1L)
        })
        waitFor("the group stored from 103") { ChatGroupRepository.queryName(group)?.takeIf { it == name } }
        return group
    }

    /** G5: a file chosen from the input panel is stored, uploaded, its url written into the message, and sent; the friend can fetch it. */
    @Test
    fun g5_fileMessageIsUploadedThenSent() {
        val li = peer("13800000002", "Passw0rd2").connect()
        val me = login("13800000001", "Passw0rd1")
        val chat = chatWith(online(), li, "李娜")

        chat.findViewById<View>(R.id.tool_file).performClick()
        val choice = shadowOf(chat).nextStartedActivityForResult
        val picked = java.io.File(app.cacheDir, "合同.txt").apply { writeText("第一条") }
        val result = android.content.Intent().putExtra(ChatFile::class.java.name, ChatFile().apply { name = picked.name; path = picked.path; size = picked.length() })
        shadowOf(chat).receiveResult(choice.intent, android.app.Activity.RESULT_OK, result)

        val got = li.next("0")
        assertEquals(listOf("3", me), listOf(got.get("format").asString, got.get("sender").asString))
        val url = com.google.gson.JsonParser.parseString(got.get("content").asString).asJsonObject.get("file").asString
        assertEquals("第一条", java.net.URL(url).readText())
        waitFor("marked sent") { ChatMessageRepository.queryUserMessageSection(li.id, 0, 50L).firstOrNull { it.format == "3" && it.state == "1" } }
    }

    /** Clicks a list row (or a view in it) once the list has laid it out. */
    private fun clickRow(list: RecyclerView, position: Int, child: Int = 0) {
        val row = waitFor("row $position") { list.findViewHolderForAdapterPosition(position)?.itemView }
        (if (child == 0) row else row.findViewById<View>(child)).performClick()
        idle()
    }

    private fun rowOf(list: RecyclerView, what: String, match: (Any) -> Boolean) =
        waitFor(what) { (list.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { match(it!!) }.takeIf { it >= 0 } }

    /** G8: from a one-to-one chat's settings, 陈静 is picked from the org tree; the group is created, both get 103 and it is stored. */
    @Test
    fun g8_createGroupFromChatSettings() {
        val chen = peer("13800000005", "Passw0rd5").connect()
        login("13800000001", "Passw0rd1")
        chatWith(online(), chen, "陈静").findViewById<View>(R.id.ivMore).performClick()
        val settings = follow(UserChatSettingActivity::class.java)
        settings.findViewById<View>(R.id.ivAdd).performClick()
        idle()
        val picker = settings.supportFragmentManager.fragments.filterIsInstance<CreateGroupFragment>().single().requireView()

        val tree = picker.findViewById<RecyclerView>(R.id.recyclerViewOne)
        clickRow(tree, rowOf(tree, "the org tree") { it is OrgSecondBean && it.name == "研发部" })
        val people = picker.findViewById<RecyclerView>(R.id.recyclerViewTwo)
        // into 前端组, where no one is, and back to 研发部 by its breadcrumb
        val loading = picker.findViewById<ViewGroup>(R.id.loading)
        val answered = { true.takeIf { (0 until loading.childCount).none { loading.getChildAt(it) is ProgressBar && loading.getChildAt(it).visibility == View.VISIBLE } } }
        clickRow(people, rowOf(people, "the sub-department") { it is OrgSecondBean && it.name == "前端组" })
        waitFor("前端组", answered)
        val crumbs = picker.findViewById<RecyclerView>(R.id.catalogue)
        clickRow(crumbs, rowOf(crumbs, "the breadcrumb") { it is OrgPathBean && it.name == "研发部" })
        waitFor("研发部 again", answered)
        assertTrue("研发部 listed again", people.isShown)
        clickRow(people, rowOf(people, "the department") { it is OrgUserBean && it.realName == "陈静" })
        picker.findViewById<View>(R.id.tvSure).performClick()

        val group = JsonParser.parseString(chen.next("103").get("content").asString).asJsonObject
        assertEquals("张伟,陈静等人", group.get("groupName").asString)
        waitFor("the group stored from 103") { ChatGroupRepository.queryName(group.get("id").asLong)?.takeIf { it == "张伟,陈静等人" } }
    }

    /** G10: the bridge's goContactsView opens the address book; a department lists its people; a person opens the chat. */
    @Test
    fun g10_orgAddressBook() {
        val chen = peer("13800000005", "Passw0rd5")
        login("13800000001", "Passw0rd1")
        Thread.sleep(520) // DoubleClickUtil lets one call through per 500 ms: an earlier tap must not swallow this one
        WebMutualUtils.goContacts()
        val book = follow(OrgAddressActivity::class.java)
        val tree = book.findViewById<RecyclerView>(R.id.orgRecycler)
        clickRow(tree, rowOf(tree, "the org tree") { it is OrgSecondBean && it.name == "研发部" }, R.id.tvOrgChildName)
        val people = follow(OrgAddressDetailActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        clickRow(people, rowOf(people, "the department") { it is OrgUserBean && it.realName == "陈静" })
        assertEquals(chen.id, follow(ChatActivity::class.java).intent.getStringExtra("FriendId"))
    }
}

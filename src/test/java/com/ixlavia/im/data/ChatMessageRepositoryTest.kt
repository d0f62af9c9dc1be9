/*
 * Exercises ChatMessageRepository directly on a per-account database. Each test stores messages
 * through the store helper, which converts a socket Message with ChatMessageUtils.transform and
 * adds it. Each test then checks a query: paged conversation history, counts of new messages by
 * sender and action and their reset on read, and keyword or type searches within one conversation
 * or group. The @Before order matters: the account must be added before onAccountChanged opens its
 * database.
 */
package com.ixlavia.im.data

import com.farsunset.cim.sdk.android.model.Message
import com.ixlavia.im.app.ChatConstant.MessageGroup
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.data.bean.ChatUser
import com.ixlavia.im.data.db.ChatDatabaseHelper
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.util.ChatMessageUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * ChatMessageRepository on the account database, opened as Main2Activity does
 * (ChatGlobal.addAccount, then ChatDatabaseHelper.onAccountChanged).
 */
@RunWith(RobolectricTestRunner::class)
class ChatMessageRepositoryTest {

    /**
     * The nanoTime suffix gives each test its own account name, so rows stored under another
     * test's account are not in view.
     */
    private val me = "me" + System.nanoTime()

    @Before
    fun openAccountDatabase() {
        // The account is registered first; onAccountChanged then opens that account's database.
        ChatGlobal.addAccount(ChatUser().apply { account = me; name = "Me" })
        ChatDatabaseHelper.onAccountChanged()
    }

    @After
    fun tearDown() {
        // Stops the global Koin context; Koin refuses to start a second context while one is
        // running.
        stopKoin()
    }

    /** A message as it arrives (state "0" = new) or, with [sent], one I sent (state "1"). */
    private fun store(id: String, action: String, sender: String, receiver: String, time: Long,
                      content: String = "hello $id", format: String = "0", sent: Boolean = false): ChatMessage {
        // transform yields state "0"; ChatMessageDispatchTest asserts this.
        val message = ChatMessageUtils.transform(Message().also {
            it.id = id; it.action = action; it.sender = sender; it.receiver = receiver
            it.timestamp = time; it.content = content; it.format = format
            if (action == "3") it.extra = "friend" // a group message carries its author's account
        })
        // Marking the message sent overrides the state to "1".
        if (sent) message.state = "1"
        ChatMessageRepository.add(message)
        return message
    }

    /**
     * The !! makes the test fail outright on a null list or a null element, rather than comparing
     * nulls.
     */
    private fun ids(list: List<ChatMessage?>?) = list!!.map { it!!.id }

    @Test
    fun pagesOfOneConversationNewestPageFirstEachOldestFirst() {
        // Odd i are sent by me to friend and even i come from friend, with timestamps 1 to 25. The
        // conversation therefore mixes both directions.
        for (i in 1..25) {
            if (i % 2 == 0) store("a$i", "0", "friend", me, i.toLong()) else store("a$i", "0", me, "friend", i.toLong(), sent = true)
        }
        // These later messages belong to another sender and to a group, and must never appear in
        // friend's pages.
        store("other", "0", "someone", me, 30)
        store("group", "3", "77", me, 31)

        // Offset 0 with limit 20 gives the newest 20, a6 to a25, ordered oldest first.
        assertEquals((6..25).map { "a$it" }, ids(ChatMessageRepository.queryUserMessageSection("friend", 0, 20)))
        // Offset 20 gives the remaining five, again oldest first.
        assertEquals((1..5).map { "a$it" }, ids(ChatMessageRepository.queryUserMessageSection("friend", 20, 20)))
        // Offset 25 is past the end and yields an empty list, not null.
        assertEquals(emptyList<String>(), ids(ChatMessageRepository.queryUserMessageSection("friend", 25, 20)))
    }

    @Test
    fun newMessagesAreCountedBySenderAndActionUntilRead() {
        store("n1", "0", "friend", me, 1)
        store("n2", "0", "friend", me, 2)
        store("n3", "0", me, "friend", 3, sent = true)
        store("n4", "3", "77", me, 4)
        // Action 108 is a read receipt from friend, still stored as new.
        store("n5", "108", "friend", me, 5)

        // The count is 2 (n1, n2): n3 is mine with state "1", and n5's action is not in the
        // filter.
        assertEquals(2L, ChatMessageRepository.countNewIncludedTypesBySender("friend", arrayOf("0")))
        // Group 77's only new message is n4, matched by action "3".
        assertEquals(1L, ChatMessageRepository.countNewIncludedTypesBySender("77", arrayOf("1", "3")))
        // 108 (read receipt) is not a conversation action
        assertEquals(3, ChatMessageRepository.queryIncludedNewCount(MessageGroup.RECENT_CONVERSATION.toTypedArray()))

        ChatMessageRepository.batchReadFriendMessage("friend")
        assertEquals(0L, ChatMessageRepository.countNewIncludedTypesBySender("friend", arrayOf("0")))
        // Only the group message n4 stays new after friend's messages are read.
        assertEquals(1, ChatMessageRepository.queryIncludedNewCount(MessageGroup.RECENT_CONVERSATION.toTypedArray()))
    }

    @Test
    fun searchesFindTextFilesLinksAndMediaOfOneConversation() {
        store("t1", "0", "friend", me, 1, "see the report today")
        store("t2", "0", me, "friend", 2, "report sent", sent = true)
        store("t3", "0", "friend", me, 3, "nothing here")
        store("l1", "0", "friend", me, 4, "https://example.org/report")
        store("f1", "0", me, "friend", 5, "{\"name\":\"report.pdf\",\"size\":10}", format = "3", sent = true)
        store("f2", "0", "friend", me, 6, "{\"name\":\"photo.zip\",\"size\":10}", format = "3")
        store("i1", "0", "friend", me, 7, "{\"file\":\"a.jpg\"}", format = "1")
        store("v1", "0", me, "friend", 8, "{\"file\":\"b.mp4\"}", format = "8", sent = true)
        store("x1", "0", "someone", me, 9, "report from someone else")
        store("g1", "3", "77", me, 10, "group report")
        store("g2", "1", me, "77", 11, "https://example.org/group-report", sent = true)
        store("g3", "3", "77", me, 12, "{\"file\":\"c.jpg\"}", format = "1")
        store("g4", "3", "88", me, 13, "other group report")

        // Only text messages match, newest first. f1 carries the word in a file name but is left
        // out, and x1 and the group rows are outside this conversation.
        assertEquals(listOf("l1", "t2", "t1"), ids(ChatMessageRepository.queryUserMessageSearchAll("friend", me, "report")))
        // The file search matches the stored file name, so report.pdf matches and photo.zip does
        // not.
        assertEquals(listOf("f1"), ids(ChatMessageRepository.queryUserMessageSearchFile("friend", me, "report")))
        assertEquals(listOf("l1"), ids(ChatMessageRepository.queryUserMessageSearchLink("friend", me, "report")))
        // The media search takes no keyword; it returns the image (format 1) and video (format 8),
        // newest first.
        assertEquals(listOf("v1", "i1"), ids(ChatMessageRepository.queryUserMessageSearchMedium("friend", me)))

        // The group search covers both my action "1" message to 77 and the action "3" message from
        // 77. Group 88's g4 is excluded.
        assertEquals(listOf("g2", "g1"), ids(ChatMessageRepository.queryGroupMessageSearchAll("77", me, "report")))
        assertEquals(listOf("g2"), ids(ChatMessageRepository.queryGroupMessageSearchLink("77", me, "report")))
        assertEquals(listOf("g3"), ids(ChatMessageRepository.queryGroupMessageSearchMedium("77", me)))
        // The group holds no file message, so the result is empty.
        assertEquals(emptyList<String>(), ids(ChatMessageRepository.queryGroupMessageSearchFile("77", me, "report")))
    }
}

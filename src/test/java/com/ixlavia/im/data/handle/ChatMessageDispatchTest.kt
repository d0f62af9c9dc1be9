/*
 * Follows a received message along the receiver's path. The message is first stored as a
 * ChatMessage, then passed to ChatMessageHandlerFactory, which picks a handler by action. Recall
 * (101) and read-receipt (108) handlers rewrite the stored rows, while an action with no handler
 * leaves its row untouched and handle still returns true. The last test checks that transform
 * keeps every field in both directions, which the store-then-handle path depends on.
 */
package com.ixlavia.im.data.handle

import com.farsunset.cim.sdk.android.model.Message
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.data.bean.ChatUser
import com.ixlavia.im.data.db.ChatDatabaseHelper
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.handle.hadnler.Action101MessageHandler
import com.ixlavia.im.data.handle.hadnler.Action108MessageHandler
import com.ixlavia.im.data.handle.hadnler.ChatMessageHandlerFactory
import com.ixlavia.im.util.ChatMessageUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A received message is stored, then handed by ChatMessageHandlerFactory to the handler of its
 * action (assets/properties/handlers.properties), as CIMPushMessageReceiver does; and the
 * Message <-> ChatMessage transform that path relies on.
 */
@RunWith(RobolectricTestRunner::class)
class ChatMessageDispatchTest {

    /**
     * The nanoTime suffix gives each test its own account and database.
     */
    private val me = "me" + System.nanoTime()
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun openAccountDatabase() {
        ChatGlobal.addAccount(ChatUser().apply { account = me; name = "Me" })
        ChatDatabaseHelper.onAccountChanged()
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Every message is from friend to me with the same timestamp, so tests tell messages apart
     * only by id.
     */
    private fun message(id: String, action: String, content: String) = Message().also {
        it.id = id; it.action = action; it.sender = "friend"; it.receiver = me
        it.content = content; it.format = "0"; it.timestamp = 1000
    }

    /** Stores and dispatches as the receiver does. */
    private fun receive(message: Message): Boolean {
        // The message is stored before dispatch, so a handler sees the message's own row already
        // present.
        ChatMessageRepository.add(ChatMessageUtils.transform(message))
        return ChatMessageHandlerFactory.factory.handle(context, message)
    }

    /**
     * Searches the first 100 rows of friend's conversation; null means the id is gone.
     */
    private fun stored(id: String): ChatMessage? = ChatMessageRepository.queryUserMessageSection("friend", 0, 100).find { it.id == id }

    @Test
    fun actionsAreMappedToTheirHandlers() {
        assertTrue(ChatMessageHandlerFactory.factory.getMessageHandler("101") is Action101MessageHandler)
        assertTrue(ChatMessageHandlerFactory.factory.getMessageHandler("108") is Action108MessageHandler)
        // An action listed in no handler mapping yields null.
        assertNull(ChatMessageHandlerFactory.factory.getMessageHandler("999"))
    }

    @Test
    fun recallRemovesTheRecalledMessageAndItself() {
        receive(message("m1", "0", "hello"))
        receive(message("m2", "0", "stays"))

        // A recall's content is the id of the message it recalls.
        assertTrue(receive(message("r1", "101", "m1")))

        assertNull(stored("m1"))
        // Only m2 is left, so the recall removed m1 without touching other messages.
        assertEquals(listOf("m2"), ChatMessageRepository.queryUserMessageSection("friend", 0, 100).map { it.id })
        // The recall's own row is also deleted.
        assertEquals(emptyList<ChatMessage>(), ChatMessageRepository.queryMessageByAction("101"))
    }

    @Test
    fun readReceiptMarksTheMessageReadAndUnknownActionsPassThrough() {
        receive(message("m1", "0", "hello"))
        receive(message("r1", "108", "m1"))
        // A receipt's content names the message read; the handler sets that message's state to
        // "9".
        assertEquals("9", stored("m1")!!.state)
        // The receipt's own row is not kept.
        assertEquals(emptyList<ChatMessage>(), ChatMessageRepository.queryMessageByAction("108"))

        // no handler: kept as received, listeners and notification go on
        assertTrue(receive(message("u1", "200", "notice")))
        // With no handler, the stored row stays as it was added.
        assertEquals(1, ChatMessageRepository.queryMessageByAction("200").size)
    }

    @Test
    fun transformRoundTripKeepsTheFields() {
        val original = Message().also {
            it.id = "id-1"; it.action = "3"; it.title = "AT://a,b"; it.content = "{\"x\":1}"
            it.sender = "77"; it.receiver = me; it.format = "1"; it.extra = "founder"; it.timestamp = 1234567L
        }
        val chatMessage = ChatMessageUtils.transform(original)
        // A freshly transformed message always starts in state "0".
        assertEquals("0", chatMessage.state)
        val fields = { m: Message -> listOf(m.id, m.action, m.title, m.content, m.sender, m.receiver, m.format, m.extra, m.timestamp) }
        // Transforming back must return equal values for all nine fields, timestamp included.
        assertEquals(fields(original), fields(ChatMessageUtils.transform(chatMessage)))
    }
}

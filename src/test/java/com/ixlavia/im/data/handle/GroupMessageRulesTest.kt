package com.ixlavia.im.data.handle

import com.farsunset.cim.sdk.android.model.Message
import com.ixlavia.im.app.ChatClientConfig
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.data.bean.ChatUser
import com.ixlavia.im.data.db.ChatConfigRepository
import com.ixlavia.im.data.db.ChatDatabaseHelper
import com.ixlavia.im.data.db.ChatGroup
import com.ixlavia.im.data.db.ChatGroupRepository
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.handle.hadnler.ChatMessageHandlerFactory
import com.ixlavia.im.util.ChatMessageUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The group rules the chat jobs rest on, as CIMPushMessageReceiver applies them (store, then the action's handler):
 * a muted group's messages are counted but handled silently, an @ of me is recorded, a rename (114) and a dissolve
 * (104) change the stored group.
 */
@RunWith(RobolectricTestRunner::class)
class GroupMessageRulesTest {

    private val me = "me" + System.nanoTime()
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun openAccountDatabase() {
        ChatGlobal.addAccount(ChatUser().apply { account = me; name = "Me" })
        ChatDatabaseHelper.onAccountChanged()
        // The group must exist in storage before any message arrives, since the rename and
        // dissolve tests read and change it.
        ChatGroupRepository.add(ChatGroup(77).apply { name = "项目组"; founder = "li" })
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun receive(id: String, action: String, sender: String, content: String, title: String? = null): Boolean {
        val message = Message().also {
            // extra carries the author account, li here.
            it.id = id; it.action = action; it.sender = sender; it.receiver = me; it.extra = "li"
            it.content = content; it.title = title; it.format = "0"; it.timestamp = System.currentTimeMillis()
        }
        val stored = ChatMessageUtils.transform(message)
        if (action == "104") stored.sender = "77" // the receiver takes the group id from the content
        ChatMessageRepository.add(stored)
        return ChatMessageHandlerFactory.factory.handle(context, message)
    }

    /**
     * Reads a group message's state from the first 50 rows of group 77, or null if absent.
     */
    private fun groupState(id: String) = ChatMessageRepository.queryGroupMessageSection("77", 0, 50L).firstOrNull { it.id == id }?.state

    @Test
    fun aMutedGroupIsCountedButHandledSilentlyAndAnAtOfMeIsRecorded() {
        receive("g1", "3", "77", "大家好")
        // Before the mute, the message stays new in state "0".
        assertEquals("0", groupState("g1"))

        // From this point, group 77 counts as muted.
        ChatConfigRepository.add("KEY_IGNORED_GROUP_77", "true")
        receive("g2", "3", "77", "开会", title = "AT://$me,other")
        receive("g3", "3", "77", "收到")

        // In the muted group, this message was stored in state "1" rather than "0".
        assertEquals("1", groupState("g2"))
        assertEquals(2, ChatClientConfig.getNewGroupMessageCount(77))
        assertTrue(ChatClientConfig.hasAtMeGroupMessage(77))
        // The @ is recorded for g2 alone; g3 has no title.
        assertTrue(ChatClientConfig.isAtMeGroupMessage("g2"))
        assertFalse(ChatClientConfig.isAtMeGroupMessage("g3"))
    }

    @Test
    fun renameChangesTheStoredGroupAndDissolveRemovesItsMessages() {
        receive("g1", "3", "77", "大家好")
        // handle returns false for a rename, unlike the true results asserted for other actions.
        assertFalse(receive("n1", "114", "77", "新名字"))
        assertEquals("新名字", ChatGroupRepository.queryName(77))
        // The rename message leaves no row among the group's messages.
        assertEquals(listOf("g1"), ChatMessageRepository.queryGroupMessageSection("77", 0, 50L).map { it.id })

        // The dissolve's content is JSON holding the group id and name.
        receive("d1", "104", "77", "{\"id\":77,\"name\":\"新名字\"}")
        // Every stored message of group 77 is gone, including g1.
        assertEquals(emptyList<String>(), ChatMessageRepository.queryGroupMessageSection("77", 0, 50L).map { it.id })
    }
}

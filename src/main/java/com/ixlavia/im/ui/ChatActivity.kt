/*
 * Runs a one-to-one chat screen: it shows the stored conversation, composes outgoing text, voice,
 * image, file, map and video messages, and sends them through ChatViewModel. Every outgoing
 * message is first saved locally and shown with state "-1". Attachments go through an upload step
 * before sending, and the upload observer then fills in the returned URL. Two LiveData observers
 * record the result: they update the shared message field, rewrite the stored record, and
 * broadcast the change to the recent-chat list and the chat window. On leave, the screen marks
 * messages read, saves the draft and refreshes or removes the conversation entry.
 */
package com.ixlavia.im.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import android.app.SharedElementCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.CIMVMActivity
import com.ixlavia.base.tenantId
import com.ixlavia.base.userId
import com.ixlavia.base.userName
import com.ixlavia.im.R
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.app.ChatVoicePlayer
import com.ixlavia.im.data.bean.ChatFile
import com.ixlavia.im.data.bean.ChatItem
import com.ixlavia.im.data.bean.ChatMap
import com.ixlavia.im.data.bean.ChatVoice
import com.ixlavia.im.data.bean.SNSChatImage
import com.ixlavia.im.data.bean.SNSVideo
import com.ixlavia.im.data.db.ChatFriend
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.db.ChatMessageRepository
import com.ixlavia.im.data.db.ChatMessageSource
import com.ixlavia.im.data.handle.parser.ChatMessageParserFactory
import com.ixlavia.im.data.vm.ChatViewModel
import com.ixlavia.im.ui.adapter.ChatRecordListViewAdapter
import com.ixlavia.im.util.ChatBitmapUtils
import com.ixlavia.im.util.ChatMessageUtils
import com.ixlavia.im.util.ChatStringUtils
import com.ixlavia.im.util.ChatUtils
import com.ixlavia.im.util.CloudImageLoadListener
import com.ixlavia.im.util.CloudImageLoaderFactory
import com.ixlavia.im.util.OnAddMessageListener
import com.ixlavia.im.util.OnInputPanelEventListener
import com.ixlavia.im.util.OnMessageSendListener
import com.ixlavia.im.util.OnPhotoMessageClickedListener
import com.ixlavia.im.util.OnTouchDownListener
import com.ixlavia.im.view.BaseToMessageView
import com.ixlavia.im.view.ChatRecordListView
import com.ixlavia.im.view.ChattingInputPanelView
import com.ixlavia.im.view.CustomSwipeRefreshLayout
import com.ixlavia.im.view.RecordingButton
import com.farsunset.cim.sdk.android.model.Message
import com.jeremyliao.liveeventbus.LiveEventBus

import java.io.File
import java.io.Serializable

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Subclasses can change the peer, the outgoing action, the history query, message building and the
 * "more" button by overriding the open members. The listener interfaces are wired to the input
 * panel, the recording button, the refresh layout and the record list in initView.
 */
open class ChatActivity : CIMVMActivity<ChatViewModel>(), OnInputPanelEventListener, OnTouchDownListener,
    RecordingButton.OnRecordCompletedListener, OnMessageSendListener, OnAddMessageListener, OnPhotoMessageClickedListener,
    SwipeRefreshLayout.OnRefreshListener {


    /**
     * Read lazily from the extras that the companion startActivity writes. They are null when the
     * screen is opened without those keys.
     */
    private val mFriendId by lazy { intent.extras?.getString("FriendId") }
    private val mFriendName by lazy { intent.extras?.getString("FriendName") }
    var mMessageSource: ChatMessageSource? = null
    /**
     * The adapter captures mMessageSource on first access. initView assigns the source before it
     * calls setAdapter, so the adapter sees the real source. Any earlier access would fix a null
     * source into it.
     */
    val mAdapter: ChatRecordListViewAdapter by lazy { ChatRecordListViewAdapter(mMessageSource) }

    /**
     * Set by onActivityReenter from the "url" extra. ChatSharedElementCallback consumes it once,
     * then clears it.
     */
    private var transitionName: String? = null

    override fun initVM(): ChatViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_chat
    }

    override fun initView(savedInstanceState: Bundle?) {
        window.statusBarColor = resources.getColor(R.color.white)
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and above this asks for dark status bar icons, so they stay visible on the
            // white bar set just above.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // This must run before mAdapter is first touched and before the draft lookup below, which
        // dereferences mMessageSource with !!.
        mMessageSource = getMessageSource()
        findViewById<TextView>(R.id.tvTitle).text = mMessageSource?.name()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivMore).setOnClickListener { onClickMore() }

        // 监听输入面板activity_chat事件
        findViewById<ChattingInputPanelView>(R.id.inputPanelView).setOnInputPanelEventListener(this)

        // 持久的草稿箱
        findViewById<ChattingInputPanelView>(R.id.inputPanelView).setInputText(ChatGlobal.getLastChatDraft(mMessageSource!!))

        // 将消息来源保存在TAG中以方便后续功能使用
        findViewById<ChattingInputPanelView>(R.id.inputPanelView).setTag(R.id.target, mMessageSource)
        findViewById<RecordingButton>(R.id.voiceButton).setOnRecordCompletedListener(this)
        findViewById<CustomSwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)

        // 初始化聊天记录
        findViewById<ChatRecordListView>(R.id.chatRecordListView).setAdapter(mAdapter)
        findViewById<ChatRecordListView>(R.id.chatRecordListView).setOnTouchDownListener(this)
        findViewById<ChatRecordListView>(R.id.chatRecordListView).setOnMessageSendListener(this)
        findViewById<ChatRecordListView>(R.id.chatRecordListView).setOnAddMessageListener(this)
        findViewById<ChatRecordListView>(R.id.chatRecordListView).setOnPhotoMessageClickedListener(this)
        // This first call loads the newest page, because the adapter's messageCount offset is
        // still zero.
        loadLocalMessageListView(mMessageSource?.id())
        // This maps the element shared with the gallery when the user returns from it.
        setExitSharedElementCallback(ChatSharedElementCallback())
        // A re-send request replaces the shared message field with the event's message, so the
        // send status observer updates that object and not the last composed one.
        LiveEventBus.get("re_send", ChatMessage::class.java).observe(this){
            message = it
            mViewModel.sendMessage(message)
        }
    }

    override fun initData() {

    }

    override fun startObserve() {
        // The send result always applies to the shared message field, meaning whichever message
        // was composed or re-sent last.
        mViewModel.mSendMessageStatus.observe(this, {
            if (it.showEnd) {
                // The stored record is deleted and added again instead of updated. The copy saved
                // with state "-1" is replaced by one carrying state "1".
                ChatMessageRepository.deleteById(message.id)
                message.state = "1"
                ChatMessageRepository.add(message)
                // The same ChatItem is broadcast under two actions: one for the recent-chat list
                // and one for any open chat window.
                val messageSource1 = ChatMessageParserFactory.factory.parserMessageSource(message)
                val o = ChatItem(message, messageSource1)
                //发送消息广播，刷新会话列表
                var intent = Intent("com.ixlavia.app.ACTION_RECENT_REFRESH_CHAT")
                intent.putExtra(ChatItem.NAME, o as Serializable)
                ChatUtils.sendLocalBroadcast(intent)
                intent = Intent("com.ixlavia.app.ACTION_WINDOW_REFRESH_MESSAGE")
                intent.putExtra(ChatItem.NAME, o as Serializable)
                ChatUtils.sendLocalBroadcast(intent)
            }
            // On failure only the state column changes, to "-3". Listeners then get the same pair
            // of broadcasts.
            it.showError?.let {
                message.state = "-3"
                ChatMessageRepository.updateStatus(message.id, message.state)
                val messageSource1 = ChatMessageParserFactory.factory.parserMessageSource(message)
                val o = ChatItem(message, messageSource1)
                //发送消息广播，刷新会话列表
                var intent = Intent("com.ixlavia.app.ACTION_RECENT_REFRESH_CHAT")
                intent.putExtra(ChatItem.NAME, o as Serializable)
                ChatUtils.sendLocalBroadcast(intent)
                intent = Intent("com.ixlavia.app.ACTION_WINDOW_REFRESH_MESSAGE")
                intent.putExtra(ChatItem.NAME, o as Serializable)
                ChatUtils.sendLocalBroadcast(intent)
            }
            // Each error code is checked on its own. 40001 posts "login_timeout" and 40008 posts
            // "handler_999". Any other code only takes the showError path, if one is present.
            it.errorCode?.let {
                if (it == 40001) {
                    LiveEventBus.get("login_timeout",Boolean::class.java).post(true)
                }
            }
            it.errorCode?.let {
                if (it == 40008) {
                    LiveEventBus.get("handler_999",Boolean::class.java).post(true)
                }
            }
        })
        // The upload result belongs to the latest attachment. Restoring message from uploadMessage
        // undoes any switch to a text message sent while the upload ran. toolType then selects
        // which attachment object receives the URL.
        mViewModel.mUploadFileStatus.observe(this, {
            it.showSuccess?.let {
                uploadMessage?.let { m -> message = m }
                if (toolType == 1) {
                    // The message is captured here because the download finishes later. By then a
                    // text send may have replaced the shared field again.
                    val imageMessage = message
                    // Before sending, the uploaded image is downloaded again so its real width and
                    // height, and a thumbnail, can go into the content.
                    CloudImageLoaderFactory.get()
                        .downloadOnly(it.url, object : CloudImageLoadListener {
                            override fun onImageLoadSucceed(key: Any?, resource: Bitmap) {
                                message = imageMessage
                                val pic = SNSChatImage()
                                pic.file = it.url
                                pic.ow = resource.width
                                pic.oh = resource.height
                                // The thumbnail gets a UUID name in the image cache directory.
                                // Only that file name is stored in pic.thumb, not the full path.
                                val thumbFile = File(
                                    BaseConstants.CACHE_DIR_IMAGE,
                                    ChatStringUtils.getUUID()
                                )
                                val bitmap =
                                    ChatBitmapUtils.saveImageThumbBitmap2File(resource, thumbFile)
                                pic.tw = bitmap.width
                                pic.th = bitmap.height
                                pic.thumb = thumbFile.name
                                message.content = GsonUtils.toJson(pic)
                                mViewModel.sendMessage(message)
                            }

                            override fun onImageLoadFailure(key: Any?) {
                            }
                        })
                }

                if (toolType == 2) {
                    // For file, video, map, voice and shot video alike, the remote URL overwrites
                    // the object's file field. The object is then serialized again, which replaces
                    // the local-path content saved at compose time.
                    chatFile?.let { cf ->
                        cf.file = it.url
                        message.content = GsonUtils.toJson(chatFile)
                        mViewModel.sendMessage(message)
                    }
                }

                if (toolType == 3) {
                    chatVideo?.let { cv ->
                        cv.file = it.url
                        message.content = GsonUtils.toJson(chatVideo)
                        mViewModel.sendMessage(message)
                    }
                }

                if (toolType == 4) {
                    chatMap?.let { cm ->
                        cm.file = it.url
                        message.content = GsonUtils.toJson(chatMap)
                        mViewModel.sendMessage(message)
                    }
                }

                if (toolType == 5) {
                    chatVoice?.let { cv ->
                        cv.file = it.url
                        message.content = GsonUtils.toJson(chatVoice)
                        mViewModel.sendMessage(message)
                    }
                }

                if (toolType == 6) {
                    shotVideo?.let { mv ->
                        mv.file = it.url
                        message.content = GsonUtils.toJson(shotVideo)
                        mViewModel.sendMessage(message)
                    }
                }
            }
            // A failed upload marks the attachment message "-3" and broadcasts it, the same way a
            // failed send does.
            it.showError?.let {
                uploadMessage?.let { m -> message = m }
                message.state = "-3"
                ChatMessageRepository.updateStatus(message.id, message.state)
                val messageSource1 = ChatMessageParserFactory.factory.parserMessageSource(message)
                val o = ChatItem(message, messageSource1)
                //发送消息广播，刷新会话列表
                var intent = Intent("com.ixlavia.app.ACTION_RECENT_REFRESH_CHAT")
                intent.putExtra(ChatItem.NAME, o as Serializable)
                ChatUtils.sendLocalBroadcast(intent)
                intent = Intent("com.ixlavia.app.ACTION_WINDOW_REFRESH_MESSAGE")
                intent.putExtra(ChatItem.NAME, o as Serializable)
                ChatUtils.sendLocalBroadcast(intent)
            }
            it.errorCode?.let {
                if (it == 40001) {
                    LiveEventBus.get("login_timeout",Boolean::class.java).post(true)
                }
            }
            it.errorCode?.let {
                if (it == 40008) {
                    LiveEventBus.get("handler_999",Boolean::class.java).post(true)
                }
            }
        })
    }

    // 输入面板activity_chat事件 - 发送文本
    override fun onSendButtonClicked(content: String?) {
        // Null content returns without doing anything. Exactly 500 characters are accepted, while
        // 501 triggers the toast and nothing is saved.
        if ((content ?: return).length > 500) {
            showToast("请输入500个范围内文字")
            return
        }
        // This builds and stores the message in the shared field, so the send on the next lines
        // sends this text. Format "0" leaves uploadMessage untouched.
        saveAndDisplayMessage(content, "0")
        findViewById<ChattingInputPanelView>(R.id.inputPanelView).clearText()
        mViewModel.sendMessage(message)
    }

    // 输入面板activity_chat事件 - 键盘状态改变
    override fun onKeyboardStateChanged(visible: Boolean) {
        if (visible) {
            // When the keyboard opens, the list jumps to the newest message so it is not hidden
            // behind the keyboard.
            findViewById<ChatRecordListView>(R.id.chatRecordListView).scrollToBottom()
        }
    }

    override fun onTouchDown() {
        // Touching the record list closes both the attachment panel and the keyboard.
        findViewById<ChattingInputPanelView>(R.id.inputPanelView).hidePanelAndKeyboard()
    }

    private var chatVoice: ChatVoice? = null
    /**
     * The upload starts before the message is saved, and its result arrives later through
     * mUploadFileStatus. Setting toolType 5 first makes the observer route the URL into chatVoice.
     */
    override fun onRecordCompleted(voice: ChatVoice?) {
        toolType = 5
        chatVoice = voice
        chatVoice?.let {
            // The recorded file name is resolved against the voice cache directory.
            mViewModel.uploadFile(Uri.fromFile(File(BaseConstants.CACHE_DIR_VOICE, it.file)))
        }
        val content = GsonUtils.toJson(chatVoice)
        saveAndDisplayMessage(content, "2")
    }

    // 聊天记录ListView事件 - 添加了新消息
    override fun onAddMessage(message: ChatMessage?, source: ChatMessageSource?) {
        // Messages for other conversations are ignored. The check uses the source's equals.
        if (source == mMessageSource) { // 仅仅刷新当前会话的信息
            mAdapter.addMessage(message)
            findViewById<ChatRecordListView>(R.id.chatRecordListView).scrollToBottom()
        }
    }

    // 点击图片时间
    override fun onPhotoViewClicked(message: ChatMessage?) {
        // The gallery gets every image message in the adapter, parsed back into SNSChatImage. The
        // start index is the clicked message's position within that list, for example 2 when it is
        // the third image.
        val imageProfiles = ArrayList<SNSChatImage>()
        val images = mAdapter.getImageMessageList()
        for (chatMessage in images) {
            val imageProfile = GsonUtils.fromJson(chatMessage.content, SNSChatImage::class.java)
            imageProfiles.add(imageProfile)
        }
        val index = images.indexOf(message)
        ChatUtils.startGalleryPhotoActivity(this, imageProfiles, index)
    }

    override fun onMessageSendSuccess(msg: ChatMessage?) {

    }

    override fun onMessageSendFailure(msg: ChatMessage?, code: String?) {
    }

    override fun onMessageInsertAt() {

    }

    override fun onMessageTextDelete(txt: String?) {

    }

    private var shotVideo: SNSVideo? = null

    override fun onMessageReceived(msg: Message?) {
        if (msg == null) return
        // Incoming messages are shown only when they are single-chat messages and their sender is
        // the current peer. Messages from other peers are not appended here.
        val message = ChatMessageUtils.transform(msg)
        // 只有当前会话是同一个人时，接收到的信息才能追加
        // 过滤非单聊消息
        if (message.isSingleChatMessage()) {
            val sender = message.sender
            if (sender == mMessageSource?.id()) {
                mAdapter.addMessage(message = ChatMessageUtils.transform(msg))
                findViewById<ChatRecordListView>(R.id.chatRecordListView).smartScrollToBottom()
            }
        }
        // For action "108", the content carries the id of a message that was read. The id is set
        // on the transformed message so findViewWithTag can match the row tagged with an equal
        // object.
        if (msg.action == "108") {
            message.id = msg.content
            val view = findViewById<ChatRecordListView>(R.id.chatRecordListView).findViewWithTag<View>(message)
            // 消息不在可见区域时没有对应的视图
            if (view != null) {
                val chatView = view as BaseToMessageView
                chatView.showReadMark()
            }
        }
        // For action "101", the content is the id of a message to remove from the adapter.
        if (msg.action == "101") {
            mAdapter.removeMessage(msg.content)
        }
    }

    override fun onRefresh() {
        // The refresh indicator is stopped at once. The older page is then loaded from the local
        // store.
        findViewById<CustomSwipeRefreshLayout>(R.id.refreshLayout).onRefreshCompleted()
        loadLocalMessageListView(mMessageSource?.id())
    }

    private fun loadLocalMessageListView(otherId: String?) {
        val messages = loadLocalMessageRecord(otherId)
        if (!messages.isNullOrEmpty()) {
            // After a page arrives, the list scrolls to itemCount - oldSize - 1. For example, with
            // 20 rows shown and 20 loaded, that is 40 - 20 - 1 = 19. The first load, with oldSize
            // 0, does not scroll. An empty or null page changes nothing.
            val oldSize = mAdapter.itemCount
            mAdapter.addAllMessage(messages)
            if (oldSize != 0) {
                val last = mAdapter.itemCount - oldSize - 1
                findViewById<ChatRecordListView>(R.id.chatRecordListView).scrollToPosition(last)
            }
        }
    }

    open fun loadLocalMessageRecord(otherId: String?): List<ChatMessage?>? {
        // This pages backwards in steps of 20, using the adapter's current message count as the
        // offset.
        val messages = ChatMessageRepository.queryUserMessageSection(
            otherId,
            mAdapter.messageCount,
            20L
        )

        return messages
    }

    /**
     * This action is stamped on every outgoing message and on the draft placeholder. Subclasses
     * return their own value.
     */
    open val messageAction: String?
        get() = "0"

    /**
     * By default the peer is a ChatFriend built from the intent's id and name.
     */
    open fun getMessageSource(): ChatMessageSource? {
        val friend = ChatFriend()
        friend.account = mFriendId
        friend.name = mFriendName
        return friend
    }

    /**
     * This records which attachment kind the next upload result belongs to: 1 image, 2 file, 3
     * gallery video, 4 map, 5 voice, 6 shot video. Only one value is kept, so the observer always
     * uses the kind that was set last.
     */
    private var toolType = 0

    private var chatFile: ChatFile? = null
    private var chatMap: ChatMap? = null
    private var chatVideo: SNSVideo? = null

    /**
     * Holds only the most recently composed outgoing message. Every send callback writes its
     * state into this one object; an upload callback first points it back at the latest
     * attachment message. It is also read before any message exists when a "re_send" event
     * arrives first, which throws because it is lateinit.
     */
    private lateinit var message: ChatMessage
    /**
     * Points at the most recent non-text message, so that the upload observers can find it again.
     */
    private var uploadMessage: ChatMessage? = null
    private fun saveAndDisplayMessage(content: String, format: String) {
        // This must run before the assignment below, because it replaces the message field that
        // uploadMessage copies.
        saveAndDisplayMessage(content, null, format)
        if (format != "0") uploadMessage = message
    }

    /**
     * The message starts with state "-1". The sender, tenant and user name come from the base
     * module. The receiver fields come from the current source.
     */
    open fun saveAndDisplayMessage(content: String, title: String?, format: String) {
        // 包装消息
        message = ChatMessage()
        // The id is the current time in milliseconds. It is later matched by deleteById,
        // updateStatus and read receipts.
        message.id = System.currentTimeMillis().toString()
        message.content = content
        message.sender = com.ixlavia.base.userId
        message.receiver = mMessageSource?.id()
        message.format = format
        message.title = title
        message.action = messageAction
        message.timestamp = System.currentTimeMillis()
        message.state = "-1"
        message.senderName = userName
        message.receiverName = mMessageSource?.name()
        message.tenantId = tenantId
        // 追加到当前会话窗口
        mAdapter.addMessage(message)

        // 保存到本地
        saveMessage(message)

        // 滚动到底部
       findViewById<ChatRecordListView>(R.id.chatRecordListView).scrollToBottom()

        // The panel is reset after image, file, map and video messages. Text clears its own field
        // in onSendButtonClicked, while voice (format "2") leaves the panel as it is.
        if (format == "1" || format == "3" || format == "4" || format == "8") {
            findViewById<ChattingInputPanelView>(R.id.inputPanelView).reset()
        }
    }

    open fun onClickMore() {
        // This passes the raw intent values, not mMessageSource, to the settings screen.
        UserChatSettingActivity.startActivity(this, mFriendId, mFriendName)
    }

    private fun saveMessage(message: ChatMessage) {
        ChatMessageRepository.add(message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // On leave, the friend's messages are marked read, any voice playback stops, and the draft
        // and conversation list state are published.
        // The friend's unread messages are reported read (Main2Activity's "read_message" -> readBatch).
        ChatMessageRepository.queryUserMessageSection(mMessageSource?.id(), 0, Long.MAX_VALUE)?.filter { it?.sender == mMessageSource?.id() && it?.state == "0" }
            ?.joinToString(",") { it!!.id!! }?.takeIf { it.isNotEmpty() }?.let { LiveEventBus.get(BaseConstants.read_message, String::class.java).post(it) }
        // The unread id list above is built before this call, so it reflects the stored states as
        // they were when the screen closed.
        ChatMessageRepository.batchReadFriendMessage(mMessageSource?.id())
        ChatVoicePlayer.getPlayer()?.stop()
        // This saves the draft and updates the recent-chat entry.
        sendRecentRefreshBroadcast()
    }

    /**
     * Each request code sets toolType and starts the upload, then saves and shows a local copy of
     * the message. Code 1 is a shot video, 2 a gallery pick split by MIME type, 3 a file and 4 a
     * map.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 拍摄视频
        if (resultCode == RESULT_OK && requestCode == 1) {
            toolType = 6
            shotVideo = data?.getSerializableExtra(SNSVideo::class.java.name) as SNSVideo
            if (shotVideo != null) {
                mViewModel.uploadFile(Uri.fromFile(File(shotVideo!!.file)))
            }
            val content = GsonUtils.toJson(shotVideo)
            saveAndDisplayMessage(content, "8")
        }

        // 相册选择的视频
        if (resultCode == RESULT_OK && requestCode == 2 && ChatUtils.isVideoMimeType(data?.type)) {
            toolType = 3
            chatVideo = ChatUtils.makeVideo(data?.data!!)
            if (chatVideo != null) {
                mViewModel.uploadFile(Uri.fromFile(File(chatVideo!!.file)))
            }
            val content = GsonUtils.toJson(chatVideo)
            saveAndDisplayMessage(content, "8")
        }

        // 相册选择的图片
        if (resultCode == RESULT_OK && requestCode == 2 && ChatUtils.isImageMimeType(data?.type)) {
            toolType = 1
            mViewModel.uploadFile(data!!.data)
            val pic = SNSChatImage()
            // The local content URI is stored until the upload observer replaces the content with
            // the URL, the dimensions and the thumbnail.
            pic.file = data.data.toString()
            val content = GsonUtils.toJson(pic)
            saveAndDisplayMessage(content, "1")
        }

        // 选择文件
        if (resultCode == RESULT_OK && requestCode == 3) {
            toolType = 2
            chatFile = data?.getSerializableExtra(ChatFile::class.java.name) as ChatFile
            if (chatFile != null) {
                mViewModel.uploadFile(Uri.fromFile(File(chatFile!!.path)))
            }
            val content = GsonUtils.toJson(chatFile)
            saveAndDisplayMessage(content, "3")
        }

        // 选择地图
        if (resultCode == RESULT_OK && requestCode == 4) {
            toolType = 4
            chatMap = data?.getSerializableExtra(ChatMap::class.java.name) as ChatMap
            mViewModel.uploadFile(Uri.fromFile(File(chatMap!!.file)))
            val content = GsonUtils.toJson(chatMap)
            saveAndDisplayMessage(content, "4")
        }
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        // This is the tag of the gallery image the user returned from, which the exit callback
        // uses.
        transitionName = data?.getStringExtra("url")
    }

    private fun sendRecentRefreshBroadcast() {
        // The trimmed input is saved as the draft before anything is broadcast.
        val input = findViewById<ChattingInputPanelView>(R.id.inputPanelView).inputTextTrim
        ChatGlobal.saveChatDraft(mMessageSource!!, input)
        // A conversation with no rows and no draft is removed from the recent-chat list instead of
        // refreshed.
        if (mAdapter.itemCount == 0 && TextUtils.isEmpty(input)) {
            var intent = Intent("com.ixlavia.app.ACTION_RECENT_DELETE_CHAT")
            intent.putExtra(ChatItem.NAME, ChatItem(mMessageSource) as Serializable)
            intent.action = "com.ixlavia.app.ACTION_RECENT_DELETE_CHAT"
            ChatUtils.sendLocalBroadcast(intent)
            return
        }
        var intent = Intent("com.ixlavia.app.ACTION_RECENT_REFRESH_CHAT")
        intent.putExtra(ChatItem.NAME, ChatItem(mAdapter.lastMessage, mMessageSource) as Serializable)
        // When a draft exists, the entry carries a placeholder message holding only the action, an
        // id and the current time, instead of the last real message.
        if (!TextUtils.isEmpty(input)) {
            val message = ChatMessage()
            message.action = messageAction
            message.id = System.currentTimeMillis().toString()
            message.timestamp = System.currentTimeMillis()
            intent.putExtra(ChatItem.NAME, ChatItem(message, mMessageSource) as Serializable)
        }
        ChatUtils.sendLocalBroadcast(intent)
    }

    /**
     * 聊天窗口从 键盘较多打开相册 退回到会话有一个共享元素变换效果
     */
    inner class ChatSharedElementCallback : SharedElementCallback() {
        /**
         * The returning shared element is mapped to the row tagged with that URL. If that row has
         * scrolled away, the anchor view is used instead. The name is then cleared so that it
         * applies to one transition only.
         */
        override fun onMapSharedElements(names: List<String?>?, sharedElements: MutableMap<String?, View?>?) {
            super.onMapSharedElements(names, sharedElements)
            if (transitionName != null) {

                val view = findViewById<ChatRecordListView>(R.id.chatRecordListView).findViewWithTag<View>(transitionName)
                sharedElements?.put(transitionName!!, view ?: findViewById<View>(R.id.anchor))
                transitionName = null
            }
        }
    }

    companion object {
        /**
         * This writes the "FriendId" and "FriendName" extras that the lazy fields read.
         */
        fun startActivity(context: Context, friendId: String?, friendName: String?) {
            val intent = Intent(context, ChatActivity::class.java)
            val bundle = Bundle()
            bundle.putString("FriendId", friendId)
            bundle.putString("FriendName", friendName)
            intent.putExtras(bundle)
            ActivityUtils.startActivity(intent)
        }
    }
}

/*
 * Shows a one-to-one chat window: stored messages are paged into the adapter, and new messages
 * come from the text panel, the voice recorder and activity results. Each new message is saved
 * locally with state "-1" and shown before it is sent. Text messages are sent at once. Media
 * messages upload a file first, and the upload observer writes the returned URL into the bean
 * chosen by `toolType`, serializes it into `content` and sends it. The two observers and the
 * re-send event share the `message` and `uploadMessage` fields. The send observer marks the stored
 * message "1" or "-3" and broadcasts it to the conversation list and the message window. When the
 * view is destroyed, the friend's messages are marked read, the draft is saved and the
 * conversation list is refreshed or told to delete the chat.
 */
package com.ixlavia.im.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.CIMVMFragment
import com.ixlavia.base.tenantId
import com.ixlavia.base.userId
import com.ixlavia.base.userName
import com.ixlavia.im.R
import com.ixlavia.im.app.ChatConstant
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
import com.ixlavia.im.view.RecordingButton
import com.farsunset.cim.sdk.android.model.Message
import com.jeremyliao.liveeventbus.LiveEventBus
import java.io.File
import kotlinx.android.synthetic.main.fragment_chat.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Hosts one single-chat window. Sending is tracked through the one `message` field, so send results
 * apply to the most recently created, resent or uploaded message. Upload results apply to the most
 * recently created media message.
 */
open class ChatFragment : CIMVMFragment<ChatViewModel>(), OnInputPanelEventListener, OnTouchDownListener,
    RecordingButton.OnRecordCompletedListener, OnMessageSendListener, OnAddMessageListener,
    OnPhotoMessageClickedListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read lazily from the arguments written by newInstance; null when the fragment was built
     * without them.
     */
    private val mFriendId by lazy { arguments?.getString("FriendId") }
    private val mFriendName by lazy { arguments?.getString("FriendName") }
    /**
     * Assigned in initView from getMessageSource() and then used with `!!`, so it must be set
     * before the draft is read or the adapter is created.
     */
    var mMessageSource:ChatMessageSource?=null

    /**
     * Created on first access, which is setAdapter in initView after mMessageSource is assigned.
     * An earlier access would give the adapter a null source for good.
     */
    val mAdapter:ChatRecordListViewAdapter by lazy { ChatRecordListViewAdapter(mMessageSource) }

    /**
     * Selects which bean the upload observer fills: 1 image, 2 file, 3 picked video, 4 map, 5
     * voice, 6 shot video. The value 0 matches no branch, so an upload result with no prior media
     * action sends nothing.
     */
    private var toolType = 0
    /**
     * Reading this before any assignment throws. It is assigned by saveAndDisplayMessage, the
     * re_send event and the upload observer, and send results always apply to whichever message it
     * holds at that moment.
     */
    lateinit var message: ChatMessage
    /**
     * Set only for media formats and never cleared, so it keeps the last media message even after
     * text messages are sent.
     */
    private var uploadMessage: ChatMessage? = null
    /**
     * These beans describe the pending media. On upload success the matching one gets the remote
     * URL in `file` and is serialized into the message content.
     */
    private var chatFile: ChatFile?=null
    private var chatMap: ChatMap?=null
    private var chatVideo: SNSVideo?=null
    private var chatVoice: ChatVoice? = null
    private var shotVideo: SNSVideo?=null


    override fun setLayoutResId(): Int = R.layout.fragment_chat

    override fun initData() {
    }

    /**
     * Order matters here: the source is assigned first, because the draft lookup uses `!!` and the
     * adapter's lazy constructor reads the source.
     */
    override fun initView() {
        ivClose.setOnClickListener {
            // Only posts the event; whatever closes the window listens elsewhere.
            LiveEventBus.get("close_chat_success", Boolean::class.java).post(true)
        }

        mMessageSource = getMessageSource()

        inputPanelView.setOnInputPanelEventListener(this)
        // Restores the draft that sendRecentRefreshBroadcast saved the last time this chat's view
        // was destroyed.
        inputPanelView.setInputText(ChatGlobal.getLastChatDraft(mMessageSource!!))
        inputPanelView.setTag(R.id.target, mMessageSource)

        voiceButton.setOnRecordCompletedListener(this)

        refreshLayout.setOnRefreshListener(this)

        chatRecordListView.setAdapter(mAdapter)
        chatRecordListView.setOnTouchDownListener(this)
        chatRecordListView.setOnMessageSendListener(this)
        chatRecordListView.setOnAddMessageListener(this)
        chatRecordListView.setOnPhotoMessageClickedListener(this)

        // First page: the offset is the adapter's message count, which is 0 here.
        loadLocalMessageListView(mMessageSource?.id())

        // Tied to this fragment's lifecycle. Replacing `message` makes the send observer record
        // its result on the resent message.
        LiveEventBus.get("re_send", ChatMessage::class.java).observe(this, {
           this.message = it
            mViewModel.sendMessage(message)
        })

    }

    override fun initVM(): ChatViewModel = getViewModel<ChatViewModel>()

    override fun startObserve() {
        mViewModel.run {
            // Handles the outcome of the last sendMessage call and applies it to the current
            // `message` field.
            mSendMessageStatus.observe(this@ChatFragment, Observer {
                if (it.showEnd){
                    // The delete followed by add rewrites the stored row under the same id with
                    // state "1".
                    ChatMessageRepository.deleteById(message.id)
                    message.state = "1"
                    ChatMessageRepository.add(message)
                    // Builds one ChatItem and sends it in two broadcasts, so both the conversation
                    // list and the message window refresh.
                    val chatItem = ChatItem(message,
                            ChatMessageParserFactory.factory.parserMessageSource(message)
                    )
                    val recentIntent = Intent("com.ixlavia.app.ACTION_RECENT_REFRESH_CHAT")
                    recentIntent.putExtra(com.ixlavia.im.data.bean.ChatItem.NAME,chatItem)
                    ChatUtils.sendLocalBroadcast(recentIntent)

                    val windowIntent = Intent("com.ixlavia.app.ACTION_WINDOW_REFRESH_MESSAGE")
                    windowIntent.putExtra(com.ixlavia.im.data.bean.ChatItem.NAME,chatItem)
                    ChatUtils.sendLocalBroadcast(windowIntent)
                }
                // This check is separate from showEnd. A status carrying both flags is first
                // stored as "1" and then updated to "-3".
                if (it.showError != null) {
                    message.state = "-3"
                    ChatMessageRepository.updateStatus(message.id, message.state)
                    val chatItem = ChatItem(message,
                            ChatMessageParserFactory.factory.parserMessageSource(message)
                    )
                    //这可同时刷新消息窗口和最近会话列表
                    val recentIntent = Intent("com.ixlavia.app.ACTION_RECENT_REFRESH_CHAT")
                    recentIntent.putExtra(com.ixlavia.im.data.bean.ChatItem.NAME,chatItem)
                    ChatUtils.sendLocalBroadcast(recentIntent)

                    val windowIntent = Intent("com.ixlavia.app.ACTION_WINDOW_REFRESH_MESSAGE")
                    windowIntent.putExtra(com.ixlavia.im.data.bean.ChatItem.NAME,chatItem)
                    ChatUtils.sendLocalBroadcast(windowIntent)
                }
                // Error codes are checked whatever the other flags say. 40001 and 40008 only post
                // bus events for other listeners.
                if (it.errorCode == 40001){
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }
                if (it.errorCode == 40008){
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })
            mUploadFileStatus.observe(this@ChatFragment, Observer {
                val fileUrl = it.showSuccess
                // Points `message` back at the last media message. Example: after an image is
                // picked and a text is sent, `message` is the text; this restores the image, so
                // the URL and any error attach to it.
                uploadMessage?.let { pending -> message = pending }
                if (fileUrl != null) {

                    if (toolType == 1) {
                        //uploadSuccess
                        val target = message
                        // Downloads the uploaded image to record its size, then saves a thumbnail
                        // and sends the message with the finished image JSON.
                        CloudImageLoaderFactory.get().downloadOnly(fileUrl.url, object : CloudImageLoadListener {
                            override fun onImageLoadSucceed(key: Any?, resource: Bitmap) {
                                val chatImage = SNSChatImage()
                                chatImage.file = fileUrl.url
                                chatImage.ow = resource.width
                                chatImage.oh = resource.height
                                // The thumbnail gets a UUID file name in the image cache
                                // directory, and only that name is stored in `thumb`.
                                val file = File(BaseConstants.CACHE_DIR_IMAGE, ChatStringUtils.getUUID())
                                val tb: Bitmap = ChatBitmapUtils.saveImageThumbBitmap2File(resource, file)
                                chatImage.tw = tb.width
                                chatImage.th = tb.height
                                chatImage.thumb = file.name
                                message = target
                                message.content = GsonUtils.toJson(chatImage)
                                mViewModel.sendMessage(message)
                            }

                            // When the download fails nothing is sent, and the message keeps its
                            // "-1" state.
                            override fun onImageLoadFailure(key: Any?) {
                            }
                        })

                    } else if (toolType == 2) {
                        // If the bean is null, nothing is sent and the message stays at state
                        // "-1".
                        chatFile?.let {
                            chatFile!!.file = fileUrl.url
                            message.content = GsonUtils.toJson(chatFile)
                            mViewModel.sendMessage(message)
                        }
                    } else if (toolType == 3) {
                        chatVideo?.let {
                            chatVideo!!.file = fileUrl.url
                            message.content = GsonUtils.toJson(chatVideo)
                            mViewModel.sendMessage(message)
                        }
                    } else if (toolType == 4) {
                        chatMap?.let {
                            chatMap!!.file = fileUrl.url
                            message.content = GsonUtils.toJson(chatMap)
                            mViewModel.sendMessage(message)
                        }
                    } else if (toolType ==5){
                        chatVoice?.let {
                            chatVoice!!.file = fileUrl.url
                            message.content = GsonUtils.toJson(chatVoice)
                            mViewModel.sendMessage(message)
                        }

                    }else if (toolType ==6){
                        shotVideo?.let {
                            shotVideo!!.file = fileUrl.url
                            message.content = GsonUtils.toJson(shotVideo)
                            mViewModel.sendMessage(message)
                        }
                    }
                }

                // Upload errors mark the message restored at the top of this observer as failed,
                // using the same state and broadcasts as send errors.
                if (it.showError != null) {
                    message.state = "-3"
                    ChatMessageRepository.updateStatus(message.id, message.state)
                    val chatItem = ChatItem(message,
                            ChatMessageParserFactory.factory.parserMessageSource(message)
                    )
                    //这可同时刷新消息窗口和最近会话列表
                    val recentIntent = Intent("com.ixlavia.app.ACTION_RECENT_REFRESH_CHAT")
                    recentIntent.putExtra(com.ixlavia.im.data.bean.ChatItem.NAME,chatItem)
                    ChatUtils.sendLocalBroadcast(recentIntent)

                    val windowIntent = Intent("com.ixlavia.app.ACTION_WINDOW_REFRESH_MESSAGE")
                    windowIntent.putExtra(com.ixlavia.im.data.bean.ChatItem.NAME,chatItem)
                    ChatUtils.sendLocalBroadcast(windowIntent)
                }
                if (it.errorCode == 40001){
                    LiveEventBus.get("login_timeout", Boolean::class.java).post(true)
                }
                if (it.errorCode == 40008){
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            })
        }
    }


    companion object{
        /**
         * Always returns an instance; the keys written here are the ones the lazy fields read.
         */
        fun newInstance(friendId: String?, friendName: String?): ChatFragment? {
            val fragment = ChatFragment()
            val args = Bundle()
            args.putString("FriendId",friendId)
            args.putString("FriendName",friendName)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Runs after the base teardown. It marks this friend's messages read, stops any voice
     * playback, then saves the draft and updates the conversation list.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ChatMessageRepository.batchReadFriendMessage(mMessageSource?.id())
        ChatVoicePlayer.getPlayer()?.stop()
        sendRecentRefreshBroadcast()

    }

    /**
     * Request codes: 1 shot video, 2 gallery pick (split by MIME type), 3 file, 4 map. Any result
     * other than RESULT_OK is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            run {
                toolType = 6
                // The extra must be present, because casting null to the non-null SNSVideo type
                // throws.
                shotVideo = data?.getSerializableExtra(SNSVideo::class.java.name) as SNSVideo
                shotVideo?.let {
                    val bitmap = it.file
                    // The upload starts here, before saveAndDisplayMessage creates the message it
                    // will attach to. The stored content first holds the local path.
                    mViewModel.uploadFile(Uri.fromFile(File(bitmap)))
                }
                val videoContent = GsonUtils.toJson(shotVideo)
                saveAndDisplayMessage(videoContent, "8")

            }
        }

        // A gallery result whose MIME type is neither video nor image matches no branch and is
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 2 && ChatUtils.isVideoMimeType(data?.type)) {
                toolType = 3
                val uri = data?.data
                chatVideo = ChatUtils.makeVideo(uri!!)
                chatVideo?.let {
                    val videoPath = chatVideo!!.file
                    mViewModel.uploadFile(Uri.fromFile(File(videoPath)))
                }

                val videoContent = GsonUtils.toJson(chatVideo)
                saveAndDisplayMessage(videoContent, "8")
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 2 && ChatUtils.isImageMimeType(data?.type)) run {
            toolType = 1
            // The picked content URI is uploaded as is, and the local content stores that URI
            // string as `file` until the upload observer replaces it.
            mViewModel.uploadFile(data!!.data)
            val cid: SNSChatImage = SNSChatImage()
            cid.file = "${data.data}"
            val chatImage: String = GsonUtils.toJson(cid)
            saveAndDisplayMessage(chatImage, "1")
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            toolType = 2
            // As with the other extras, a missing ChatFile makes the cast throw.
            chatFile = data?.getSerializableExtra(ChatFile::class.java.name) as ChatFile
            chatFile?.let {

                val file = chatFile!!.path
                mViewModel.uploadFile(Uri.fromFile(File(file)))
            }
            val chatFileContent = GsonUtils.toJson(chatFile)
            saveAndDisplayMessage(chatFileContent,"3")

        }

        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            // The map bean's `file` is uploaded as a local file, and the message is saved with
            // format "4".
            toolType = 4
            chatMap = data?.getSerializableExtra(ChatMap::class.java.name) as ChatMap
            chatMap.let {
                val file = chatMap!!.file
                mViewModel.uploadFile(Uri.fromFile(File(file)))
            }


            val chatFileContent = GsonUtils.toJson(chatMap)
            saveAndDisplayMessage(chatFileContent,"4")

        }


    }

    /**
     * Messages for other conversations are ignored; the comparison uses the source's equals.
     */
    override fun onAddMessage(message: ChatMessage?, source: ChatMessageSource?) {
        if (source == mMessageSource){
            mAdapter.addMessage(message)
            chatRecordListView.scrollToBottom()
        }
    }

    override fun onSendButtonClicked(content: String?) {

        // Null content returns without doing anything. Example: 201 characters shows the toast and
        // keeps the text in the panel.
        if ((content ?: return).length>200){
            showToast("请输入200个范围内文字")
        }else{
            // This sets `message` to the new text message, which is why the next line sends the
            // right one.
            saveAndDisplayMessage(content, "0")
            inputPanelView.clearText()
            mViewModel.sendMessage(message)
        }


    }

    override fun onMessageInsertAt() {

    }

    override fun onKeyboardStateChanged(visible: Boolean) {
        // The null check guards against the synthetic view being missing when the keyboard
        // changes.
        if (visible && chatRecordListView!=null)chatRecordListView.scrollToBottom()

    }

    override fun onMessageReceived(msg: Message?) {

        if (msg != null ){
            val msg_content = ChatMessageUtils.transform(msg)
            // Only single-chat messages whose sender is this friend are appended.
            if (msg_content.isSingleChatMessage()){
                if (msg_content.sender == mMessageSource?.id()){
                    // Transforms the raw message a second time, so the adapter gets a different
                    // instance from `msg_content`.
                    mAdapter.addMessage(ChatMessageUtils.transform(msg))
                    chatRecordListView.smartScrollToBottom()
                }
            }
            // For action "108" the content carries a message id. The transformed message is reused
            // as a lookup key with that id, and findViewWithTag compares tags by equals.
            if (msg.action == "108"){

                msg_content.apply {
                    this.id = msg.content
                }
                // the message may not be on screen
                val view = chatRecordListView.findViewWithTag<View>(msg_content) as? BaseToMessageView
                view?.showReadMark()
            }
            // For action "101" the content is the id of the message to remove from the list.
            if (msg.action == "101"){

                mAdapter.removeMessage(msg.content)
            }
        }

    }

    override fun onMessageSendSuccess(msg: ChatMessage?) {
    }

    override fun onMessageSendFailure(msg: ChatMessage?, code: String?) {
    }

    override fun onMessageTextDelete(txt: String?) {
    }

    /**
     * Opens the gallery on all image messages in the adapter, parsed from their JSON content.
     */
    override fun onPhotoViewClicked(message: ChatMessage?) {
        val list: MutableList<SNSChatImage> = ArrayList()
        val messages: MutableList<ChatMessage> = mAdapter.getImageMessageList()
        for (m in messages) {
            val image: SNSChatImage = GsonUtils.fromJson(m.content, SNSChatImage::class.java)
            list.add(image)
        }
        // Gives -1 when the clicked message is not among the image messages.
        val position = messages.indexOf(message)
        ChatUtils.startGalleryPhotoActivity(requireContext(), list, position)
    }

    override fun onTouchDown() {
        inputPanelView.hidePanelAndKeyboard()
    }

    /**
     * The voice file is read from the voice cache directory by its name, uploaded, then saved and
     * shown as format "2".
     */
    override fun onRecordCompleted(voice: ChatVoice?) {
        toolType = 5
        this.chatVoice = voice
        chatVoice?.let { it ->
            mViewModel.uploadFile(Uri.fromFile(File(BaseConstants.CACHE_DIR_VOICE, it.file)))
        }
        val chatVoiceContent = GsonUtils.toJson(chatVoice)
        saveAndDisplayMessage(chatVoiceContent,"2")
    }

    /**
     * Ends the refresh animation at once, then loads the next older page, since the offset is the
     * current message count.
     */
    override fun onRefresh() {
        refreshLayout.onRefreshCompleted()
        loadLocalMessageListView(mMessageSource?.id())
    }

    open fun getMessageSource(): ChatMessageSource {
        val chatFriend = ChatFriend()
        chatFriend.account = mFriendId
        chatFriend.name = mFriendName
        return chatFriend
    }

    /**
     * Open for subclasses. The page starts at the adapter's message count and holds at most
     * MESSAGE_PAGE_SIZE records.
     */
    open fun loadLocalMessageRecord(otherId: String?): MutableList<ChatMessage>? {
        return ChatMessageRepository.queryUserMessageSection(otherId,mAdapter.messageCount.toLong(), ChatConstant.MESSAGE_PAGE_SIZE)
    }


    /**
     * Keeps the view near its old place after a page loads. Example: 20 items before and 35 after
     * scrolls to 14, the last new item if the new ones go in ahead of the old. On the first load
     * the count starts at 0, so no scroll happens.
     */
    private fun loadLocalMessageListView(otherId: String?) {
        val result = loadLocalMessageRecord(otherId)
        if (!result.isNullOrEmpty()) {
            val itemCount0 = mAdapter.itemCount
            mAdapter.addAllMessage(result)
            val itemCount1 = mAdapter.itemCount
            if (itemCount0 != 0) {
                chatRecordListView.scrollToPosition(itemCount1 - itemCount0 - 1)
            }
        }
    }


    private fun saveAndDisplayMessage(context: String, format: String) {
        saveAndDisplayMessage(context, null, format)
    }

    /**
     * Formats used by callers: 0 text, 1 image, 2 voice, 3 file, 4 map, 8 video. State "-1" marks
     * a message not yet confirmed.
     */
    fun saveAndDisplayMessage(context: String, title: String?, format: String) {
        val message = ChatMessage()

        // The id comes from the clock, so two messages made in the same millisecond get the same
        // id.
        message.id = "${System.currentTimeMillis()}"
        message.content = context
        message.sender = userId
        message.receiver = mMessageSource?.id()
        message.format = format
        message.title = title
        message.action = getMessageAction()
        message.timestamp = System.currentTimeMillis()
        message.state = "-1"
        message.senderName = userName
        message.receiverName = mMessageSource?.name()
        message.tenantId = tenantId
        // This becomes the message later send results apply to. Media formats also become the
        // message later upload results apply to.
        this.message = message
        // The voice format "2" is included here, so voice upload results also attach to the right
        // message.
        if (format == "1" || format == "2" || format == "3" || format == "4" || format == "8") uploadMessage = message
        mAdapter.addMessage(message)
        saveMessage(message)
        chatRecordListView.scrollToBottom()
        // The input panel is reset for image, file, map and video, but not for voice.
        if (format == "1" ||format == "3" ||format == "4"||format == "8"){
            inputPanelView.reset()
        }
    }

    private fun saveMessage(message: ChatMessage) {
        ChatMessageRepository.add(message)
    }

    /**
     * Saves the trimmed draft even when it is empty, so an earlier draft is overwritten.
     */
    private fun sendRecentRefreshBroadcast() {
        val draft = inputPanelView.inputTextTrim
        ChatGlobal.saveChatDraft(mMessageSource!!, draft)
        // A chat with no messages and no draft asks the conversation list to delete this chat.
        if (mAdapter.itemCount == 0 && TextUtils.isEmpty(draft)) {
            val intent = Intent("com.ixlavia.app.ACTION_RECENT_DELETE_CHAT")
            intent.putExtra(com.ixlavia.im.data.bean.ChatItem.NAME, ChatItem(mMessageSource))
            intent.action = "com.ixlavia.app.ACTION_RECENT_DELETE_CHAT"
            ChatUtils.sendLocalBroadcast(intent)
        } else {
            val intent = Intent("com.ixlavia.app.ACTION_RECENT_REFRESH_CHAT")
            intent.putExtra(
                com.ixlavia.im.data.bean.ChatItem.NAME, ChatItem(
                    mAdapter.lastMessage, mMessageSource
                )
            )
            // With a draft, the extra is replaced by a placeholder message that has only action,
            // id and timestamp set.
            if (!TextUtils.isEmpty(draft)) {
                val draftMessage = ChatMessage()
                draftMessage.action = getMessageAction()
                draftMessage.id = "${System.currentTimeMillis()}"
                draftMessage.timestamp = System.currentTimeMillis()
                intent.putExtra(com.ixlavia.im.data.bean.ChatItem.NAME, ChatItem(draftMessage, mMessageSource))
            }
            ChatUtils.sendLocalBroadcast(intent)
        }
    }

    /**
     * Open so a subclass can give another action; this value goes on new and draft messages.
     */
    open fun getMessageAction(): String {
        return "0"
    }


}

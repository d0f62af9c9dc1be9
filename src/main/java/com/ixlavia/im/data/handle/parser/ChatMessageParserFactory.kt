/*
 * Maps a message action to a ChatMessageParser and offers shared preview helpers. The
 * action-to-class table is read once from the asset properties/parsers.properties when the single
 * instance is built. getMessageParser creates a parser by reflection on the first use of an action
 * and caches it, so later calls reuse the same object. parserMessageSource, parserMessageText and
 * parserMessageBody all resolve a parser this way and return null when none is found. The
 * companion's getPreviewText turns a format code and content into text, and getMessageName picks a
 * friend, group or system label.
 */
package com.ixlavia.im.data.handle.parser

import android.util.ArrayMap
import com.blankj.utilcode.util.GsonUtils
import com.ixlavia.base.BaseApplication
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.ChatCall
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.data.db.ChatMessageSource
import com.farsunset.cim.sdk.android.model.Message
import java.io.IOException
import java.util.Properties

class ChatMessageParserFactory private constructor() {
    private val parsers = ArrayMap<String, ChatMessageParser>()
    private val properties = Properties()

    /**
     * If the asset can't be read, the error is only printed and properties stays empty, so every
     * later lookup yields null.
     */
    init {
        try {
            val inputStream = BaseApplication.CONTEXT.getAssets().open("properties/parsers.properties")
            properties.load(inputStream)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * The holder is initialized on first access of factory, so the asset is read only then.
     */
    private object InstanceHolder {
        val factory = ChatMessageParserFactory()
    }

    /**
     * A missing entry, or a class that can't be loaded, instantiated or cast, throws inside the
     * try; the error is printed, null is returned and nothing is cached, so the next call retries.
     */
    fun getMessageParser(action: String): ChatMessageParser? {
        var parser: ChatMessageParser? = parsers[action.trim { it <= ' ' }]
        if (parser == null) {
            try {
                parser = Class.forName(properties.getProperty(action)).newInstance() as ChatMessageParser
                parsers[action] = parser
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return parser
    }

    /**
     * 将数据库消息转换为消息源实体
     */
    fun parserMessageSource(message: ChatMessage): ChatMessageSource? {
        val action = message.action
        // A null action skips the lookup and gives null.
        val messageParser = if (action != null) getMessageParser(action) else null
        return messageParser?.getMessageSource(message)
    }

    /**
     * 将数据库消息转换为文字描述
     */
    fun parserMessageText(message: ChatMessage): String? {
        val action = message.action
        val messageParser = if (action != null) getMessageParser(action) else null
        return messageParser?.getMessagePreviewText(message)
    }

    /**
     * 将接收到的消息实体解析转换为数据库消息源实体
     */
    fun parserMessageBody(message: Message): ChatMessageSource? {
        val action = message.action
        val messageParser = getMessageParser(action)
        // The content is handed to the parser's getMessageBody; with no parser the result is null.
        return if (messageParser != null) messageParser.getMessageBody(message.content) else null
    }

    companion object {

        val factory: ChatMessageParserFactory
            get() = ChatMessageParserFactory.InstanceHolder.factory


        /**
         * 数据库消息源实体类转消息内容文字描述
         */
        fun getPreviewText(format: String, content: String, self: Boolean): String {
            // Format "0": own messages are wrapped in the normal-preview label and others return
            // the content unchanged; formats 1, 2, 3, 4 and 8 each return a fixed label, and
            // unknown formats return the raw content.
            when (format) {
                "0" -> if (self) {
                    return BaseApplication.CONTEXT.getString(R.string.label_message_preview_normal, content)
                } else {
                    return content
                }
                "1" -> return BaseApplication.CONTEXT.getString(R.string.label_message_preview_image)
                "2" -> return BaseApplication.CONTEXT.getString(R.string.label_message_preview_voice)
                "3" -> return BaseApplication.CONTEXT.getString(R.string.label_message_preview_file)
                "4" -> return BaseApplication.CONTEXT.getString(R.string.label_message_preview_map)
                "8" -> return BaseApplication.CONTEXT.getString(R.string.label_message_preview_video)
                "9" -> {
                    // Content must be ChatCall JSON; states 2, 1 and 4 each pick their own label
                    // and any other state, e.g. 3, falls to the finish label, and format "10"
                    // repeats this with voice labels.
                    val chatCall = GsonUtils.fromJson(content, ChatCall::class.java)
                    if (chatCall.state == 2) {
                        return BaseApplication.CONTEXT.getString(R.string.label_message_preview_call_video_reject)
                    }
                    if (chatCall.state == 1) {
                        return BaseApplication.CONTEXT.getString(R.string.label_message_preview_call_video_cancel)
                    }
                    if (chatCall.state == 4) {
                        return BaseApplication.CONTEXT.getString(R.string.label_message_preview_call_video_timeout)
                    }
                    return BaseApplication.CONTEXT.getString(R.string.label_message_preview_call_video_finish)
                }

                "10" -> {
                    val chatCall = GsonUtils.fromJson(content, ChatCall::class.java)
                    if (chatCall.state == 2) {
                        return BaseApplication.CONTEXT.getString(R.string.label_message_preview_call_voice_reject)
                    }
                    if (chatCall.state == 1) {
                        return BaseApplication.CONTEXT.getString(R.string.label_message_preview_call_voice_cancel)
                    }
                    if (chatCall.state == 4) {
                        return BaseApplication.CONTEXT.getString(R.string.label_message_preview_call_voice_timeout)
                    }
                    return BaseApplication.CONTEXT.getString(R.string.label_message_preview_call_voice_finish)
                }

                else -> return content
            }
        }

        /**
         * Action "0" gives the friend label, the listed group actions give the group label, and
         * everything else gives the system label.
         */
        fun getMessageName(action: String): String {
            if ("0" == action) {
                return BaseApplication.CONTEXT.getString(R.string.message_type_friend)
            }
            if ("3" == action
                || "117" == action
                || "104" == action
                || "107" == action
                || "112" == action
                || "114" == action
            ) {
                return BaseApplication.CONTEXT.getString(R.string.message_type_group)
            }
            return BaseApplication.CONTEXT.getString(R.string.message_type_system)
        }
    }

}

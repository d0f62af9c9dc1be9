/*
 * Resolves action-to-class-name entries loaded once, builds each class by reflection on first use
 * and reuses the instance. Actions with no resolvable handler pass through as ordinary messages.
 */
package com.ixlavia.im.data.handle.hadnler

import android.content.Context
import android.util.ArrayMap
import com.ixlavia.base.BaseApplication
import com.farsunset.cim.sdk.android.model.Message
import java.io.IOException
import java.util.Properties

/**
 * Singleton that maps an action string to a handler class named in
 * assets/properties/handlers.properties and caches one instance per action, like
 * ChatMessageParserFactory does for parsers.
 */
class ChatMessageHandlerFactory private constructor() {
    private val handlers = ArrayMap<String, ChatMessageHandler>()
    private val properties = Properties()

    /**
     * On a read failure, the error is printed and properties stay empty, so no action has a
     * handler.
     */
    init {
        try {
            val inputStream = BaseApplication.CONTEXT.getAssets().open("properties/handlers.properties")
            properties.load(inputStream)
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The holder builds the factory once, on first access to factory.
     */
    private object InstanceHolder {
        val factory = ChatMessageHandlerFactory()
    }

    /**
     * 没有配置处理器的类型返回 null
     */
    fun getMessageHandler(action: String?): ChatMessageHandler? {
        // The action is trimmed, so " 900 " finds key "900"; a null action or a missing key
        // returns null.
        val className = properties.getProperty(action?.trim() ?: return null) ?: return null
        // Cached by class name, so actions naming the same class share one instance.
        var handler: ChatMessageHandler? = handlers[className]
        if (handler == null) {
            try {
                // Needs a public no-arg constructor. On failure, null is returned and nothing is
                // cached, so the next call tries again.
                handler = Class.forName(className).newInstance() as ChatMessageHandler
                handlers[className] = handler
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return handler
    }

    /**
     * 交给该类型的处理器；没有处理器的消息按普通消息继续显示和通知 (返回 true)
     */
    fun handle(context: Context, message: Message): Boolean {
        val handler = getMessageHandler(message.action) ?: return true
        return handler.handle(context, message)
    }

    companion object {

        val factory: ChatMessageHandlerFactory
            get() = InstanceHolder.factory
    }
}

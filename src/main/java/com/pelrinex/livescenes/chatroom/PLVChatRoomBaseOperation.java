/*
 * Base for chat room socket event handlers: each subclass receives the manager and the event name
 * it parses, and implements operate.
 */
package com.pelrinex.livescenes.chatroom;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 直播间聊天室事件监听操作类
 */
abstract class PLVChatRoomBaseOperation {

    PLVChatroomManager chatroomManager;
    protected String event;
    /**
     * Each instance owns its own single-thread executor, so work submitted to it runs one task at
     * a time, in submission order.
     */
    protected Executor singleThreadExecutor = Executors.newSingleThreadExecutor();

    PLVChatRoomBaseOperation(PLVChatroomManager chatroomManager, String event) {
        this.chatroomManager = chatroomManager;
        this.event = event;
    }

    /**
     * 处理监听到的事件
     *
     * @param listenEvent 事件类型
     * @param message     事件消息体(Json格式)
     */
    abstract void operate(String listenEvent, String message);
}

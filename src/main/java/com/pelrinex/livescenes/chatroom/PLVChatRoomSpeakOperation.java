/*
 * Handles speak events to detect messages rejected for prohibited words. Parsing runs on the
 * single-thread executor, and a matching rejection is posted through the manager's handler to its
 * prohibited-word listener.
 */
package com.pelrinex.livescenes.chatroom;

import com.pelrinex.socket.event.PLVEventHelper;
import com.pelrinex.socket.event.chat.PLVSpeakEvent;

/**
 * 监听处理用户发送消息的事件
 * <p>
 * 例如：拦截敏感词
 */
class PLVChatRoomSpeakOperation extends PLVChatRoomBaseOperation {
    PLVChatRoomSpeakOperation(PLVChatroomManager chatroomManager) {
        super(chatroomManager, "SPEAK");
    }

    @Override
    void operate(final String listenEvent, final String message) {
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final PLVSpeakEvent speakEvent = PLVEventHelper.toEventModel(listenEvent, event, message, PLVSpeakEvent.class);
                // An unparseable message is ignored.
                if (speakEvent == null) {
                    return;
                }
                // A rejection is recognised by a missing user together with status "error";
                // nothing happens when no listener is set.
                if (speakEvent.getUser() == null && chatroomManager != null && chatroomManager.prohibitedWordListener != null && "error".equals(speakEvent.getStatus())) {
                    final String msg = speakEvent.getMessage();
                    final String value = speakEvent.getValue();
                    // The strings are captured first and the listener call is posted through the
                    // manager's handler, so it does not run on the executor thread.
                    chatroomManager.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            chatroomManager.prohibitedWordListener.onSendProhibitedWord(value, msg, "error");
                        }
                    });
                }
            }
        });
    }
}

/*
 * Handles user-join events: on the instance's single-thread executor it parses the message and
 * passes the online user number to the manager.
 */
package com.pelrinex.livescenes.chatroom;

import com.pelrinex.socket.event.PLVEventHelper;
import com.pelrinex.socket.event.login.PLVLoginEvent;

/**
 * 监听处理用户进入直播间的事件
 */
class PLVChatRoomLoginOperation extends PLVChatRoomBaseOperation {
    PLVChatRoomLoginOperation(PLVChatroomManager chatroomManager) {
        super(chatroomManager, "LOGIN");
    }

    @Override
    void operate(final String listenEvent, final String message) {
        // Parsing and the count update run off the caller's thread, one event at a time, in
        // arrival order.
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PLVLoginEvent loginEvent = PLVEventHelper.toEventModel(listenEvent, event, message, PLVLoginEvent.class);
                if (loginEvent != null) {
                    // The count comes from the server, not from a local tally, so each event
                    // replaces the previous value.
                    final int onlineCount = loginEvent.getOnlineUserNumber();
                    if (chatroomManager != null) {
                        chatroomManager.setOnlineCount(onlineCount);
                    }
                }
            }
        });
    }
}

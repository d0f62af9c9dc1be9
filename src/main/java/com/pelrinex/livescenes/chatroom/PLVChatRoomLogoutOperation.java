/*
 * Handles user-leave events the same way as joins: the message is parsed on the instance's
 * single-thread executor, and the online user number it carries is handed to the manager.
 */
package com.pelrinex.livescenes.chatroom;

import com.pelrinex.socket.event.PLVEventHelper;
import com.pelrinex.socket.event.login.PLVLogoutEvent;

/**
 * 监听处理用户离开直播间的事件
 */
class PLVChatRoomLogoutOperation extends PLVChatRoomBaseOperation {
    PLVChatRoomLogoutOperation(PLVChatroomManager chatroomManager) {
        super(chatroomManager, "LOGOUT");
    }

    @Override
    void operate(final String listenEvent, final String message) {
        // Running on this executor keeps leave events in arrival order and off the caller's
        // thread.
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PLVLogoutEvent logoutEvent = PLVEventHelper.toEventModel(listenEvent, event, message, PLVLogoutEvent.class);
                if (logoutEvent != null) {
                    // The server's total replaces the stored count; it is not decremented locally.
                    final int onlineCount = logoutEvent.getOnlineUserNumber();
                    if (chatroomManager != null) {
                        chatroomManager.setOnlineCount(onlineCount);
                    }
                }
            }
        });
    }
}

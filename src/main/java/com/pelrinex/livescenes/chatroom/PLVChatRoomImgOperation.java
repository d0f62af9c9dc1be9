/*
 * Handles image chat messages that the server echoes back for the logged-in user. It matches the
 * echo to a pending local send through the manager's sendImgIdMap and copies the server message id
 * onto it. It then schedules a main-thread task that reports review success or failure to the
 * manager's image listeners. Unlike the other handlers, parsing runs on the caller's thread.
 */
package com.pelrinex.livescenes.chatroom;

import com.pelrinex.foundationsdk.log.elog.logcode.chat.PLVErrorCodeChatroomImage;
import com.pelrinex.livescenes.chatroom.send.img.PLVSendChatImageListener;
import com.pelrinex.livescenes.chatroom.send.img.PLVSendLocalImgEvent;
import com.pelrinex.livescenes.log.PLVELogSender;
import com.pelrinex.socket.event.PLVEventHelper;
import com.pelrinex.socket.event.chat.PLVChatImgContent;
import com.pelrinex.socket.event.chat.PLVChatImgEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 监听处理图片消息
 */
class PLVChatRoomImgOperation extends PLVChatRoomBaseOperation {
    PLVChatRoomImgOperation(PLVChatroomManager chatroomManager) {
        super(chatroomManager, "CHAT_IMG");
    }

    @Override
    void operate(String listenEvent, String message) {
        // Without a manager there is no login user, map or listener to work with, so the event is
        // dropped.
        if (chatroomManager == null) {
            return;
        }
        PLVChatImgEvent chatImgEvent = PLVEventHelper.toEventModel(listenEvent, event, message, PLVChatImgEvent.class);
        // Only images sent by the current login user and carrying at least one value are handled;
        // echoes of other users' images fall through with no effect.
        if (chatImgEvent != null && chatImgEvent.getUser() != null && chatroomManager.getLoginVO().getUserId().equals(chatImgEvent.getUser().getUserId())
                && chatImgEvent.getValues() != null && !chatImgEvent.getValues().isEmpty()) {
            // Only the first value is read, and its id is the key used when the local send was
            // registered.
            final PLVChatImgContent valuesBean = (PLVChatImgContent) chatImgEvent.getValues().get(0);
            PLVSendLocalImgEvent localImgEvent = chatroomManager.sendImgIdMap.get(valuesBean.getId());
            String localImgFilePath = null;
            if (localImgEvent != null) {
                // The local event takes the server message id, so later code holding the local
                // event can refer to the sent message.
                localImgEvent.setId(chatImgEvent.getId());
                localImgFilePath = localImgEvent.getImageFilePath();
            }

            // Callbacks are scheduled only when a matching local send exists, at least one
            // listener is registered and the disposable container is available.
            if (localImgFilePath != null && chatroomManager.sendChatImageListeners != null && !chatroomManager.sendChatImageListeners.isEmpty() && chatroomManager.compositeDisposable != null) {
                final PLVSendLocalImgEvent finalLocalImgEvent = localImgEvent;
                final PLVChatImgEvent finalChatImgEvent = chatImgEvent;
                // The task runs on the Android main thread, and adding it to compositeDisposable
                // lets the manager cancel it if it has not run yet.
                chatroomManager.compositeDisposable.add(AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        // A false result means the server rejected the image in review; this is
                        // logged before listeners are told.
                        if (!finalChatImgEvent.isResult()) {
                            PLVELogSender.send(PLVErrorCodeChatroomImage.class, 5, new Exception("chat image review failed, event is " + finalChatImgEvent.toString()));
                        }
                        chatroomManager.callbackChatImage(new PLVChatroomManager.ChatImageRunnable() {
                            @Override
                            public void run(PLVSendChatImageListener listener) {
                                // Each listener gets onSuccess with the uploaded URL and image id,
                                // or onCheckFail with the local event.
                                if (finalChatImgEvent.isResult()) {
                                    listener.onSuccess(finalLocalImgEvent, valuesBean.getUploadImgUrl(), valuesBean.getId());
                                } else {
                                    listener.onCheckFail(finalLocalImgEvent, new Exception("chat image is illegal"));
                                }
                            }
                        });
                    }
                }));
            }
        }
    }
}

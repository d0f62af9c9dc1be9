/*
 * Receives push events from the CIM client and turns each incoming message into stored chat data,
 * receipts and notifications. onMessageReceived converts the raw message, posts a receipt event
 * unless told not to, stores it and passes it to the handler factory. Only when the handler
 * accepts it is the message forwarded to registered CIM listeners and, with the app in the
 * background, shown as a system notification. On connect the account is bound if the SDK did not
 * bind it itself, and a successful bind reply triggers the offline-message event.
 */
package com.ixlavia.im.ui.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.ixlavia.base.BaseApplication;
import com.ixlavia.im.R;
import com.ixlavia.im.app.ChatClientConfig;
import com.ixlavia.im.app.ChatGlobal;
import com.ixlavia.im.data.bean.Action104Bean;
import com.ixlavia.im.data.bean.body.HandlerMessageBody;
import com.ixlavia.im.data.db.ChatGroup;
import com.ixlavia.im.data.db.ChatMessage;
import com.ixlavia.im.data.db.ChatMessageRepository;
import com.ixlavia.im.data.db.ChatMessageSource;
import com.ixlavia.im.data.handle.hadnler.ChatMessageHandlerFactory;
import com.ixlavia.im.data.handle.parser.ChatMessageParserFactory;
import com.ixlavia.im.util.ChatMessageUtils;
import com.ixlavia.im.util.ChatUtils;
import com.ixlavia.im.util.CloudImageLoadListener;
import com.ixlavia.im.util.CloudImageLoaderFactory;
import com.farsunset.cim.sdk.android.CIMEventBroadcastReceiver;
import com.farsunset.cim.sdk.android.CIMListenerManager;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.concurrent.atomic.AtomicReference;

import timber.log.Timber;

/**
 * 广播监听
 */
public class CIMPushMessageReceiver extends CIMEventBroadcastReceiver {

    private static final String TAG = CIMPushMessageReceiver.class.getSimpleName();

    @Override
    public void onMessageReceived(Message message, Intent intent) {
        Timber.tag(TAG).d(message.toString());
        // 999: the account was bound from another device; Main2Activity shows the dialog and logs out
        if ("999".equals(message.getAction())) {
            LiveEventBus.get("handler_999", Boolean.class).post(true);
            // Nothing else happens for this action: no conversion, receipt, storage or
            // notification.
            return;
        }
        // 变成统一会话
        ChatMessage chatMessage = ChatMessageUtils.INSTANCE.transform(message);
        // For these three actions the content is JSON whose id field replaces the sender, so every
        // later step sees that id as the sender.
        if ("104".equals(chatMessage.getAction()) || "107".equals(chatMessage.getAction()) || "112".equals(chatMessage.getAction())) {//专门处理104、107、112消息
            Action104Bean action104Bean = GsonUtils.fromJson(chatMessage.getContent(), Action104Bean.class);
            chatMessage.setSender("" + action104Bean.getId());
        }
        // 回执
        boolean needReceipt = intent.getBooleanExtra("NEED_RECEIPT", true);
        if (needReceipt) {
            // 回执
            HandlerMessageBody body = new HandlerMessageBody(chatMessage.getId());
            LiveEventBus.get("handler_received", HandlerMessageBody.class).post(body);
        }
        // 存储
        ChatMessageRepository.add(chatMessage);
        // 处理
        boolean result = ChatMessageHandlerFactory.Companion.getFactory().handle(context, message);
        boolean lastMessage = intent.getBooleanExtra("ATTR_LAST_OFFLINE_MESSAGE", false);
        //判断该消息是否是最后一条离线消息
        if (lastMessage) {
            // Both actions are broadcast locally, in this order, only after the last message of an
            // offline batch.
            ChatUtils.INSTANCE.sendLocalBroadcast(new Intent("com.ixlavia.app.ACTION_RECENT_REFRESH_LIST"));
            ChatUtils.INSTANCE.sendLocalBroadcast(new Intent("com.ixlavia.app.ACTION_RECENT_ENABLE_LISTENER"));
        }

        if (!result) {
            return;
        }

        // 通知message
        CIMListenerManager.notifyOnMessageReceived(message);

        if (!AppUtils.isAppForeground()) {
            // 消息通知
            showMessageNotification(chatMessage);
        }
    }

    /**
     * 展示消息提示
     */
    private void showMessageNotification(ChatMessage message) {

        // With the global notify switch off, no notification is built, before any source lookup.
        if (!ChatClientConfig.INSTANCE.getMessageNotifyEnable()) {
            return;
        }

        final NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 消息源
        final ChatMessageSource source = ChatMessageParserFactory.Companion.getFactory().parserMessageSource(message);
        // A message whose source cannot be parsed gets no notification.
        if (source == null) {
            return;
        }

        // 过滤屏蔽群消息
        boolean isIgnoredGroup = (source instanceof ChatGroup && ChatClientConfig.INSTANCE.isIgnoredGroupMessage(message.getSender()));
        // A message from an ignored group still notifies when isAtMeGroupMessage accepts its id.
        if (isIgnoredGroup && (!ChatClientConfig.INSTANCE.isAtMeGroupMessage(message.getId()))) {
            return;
        }

        // 新消息数量
        long number = ChatMessageRepository.countNewIncludedTypesBySender(source.id(), source.messageAction());

        // 推送内容
        String content = context.getString(R.string.content_notification_message, number, ChatMessageParserFactory.Companion.getFactory().parserMessageText(message));

        Intent intent = new Intent();
        intent.setAction("com.ixlavia.app.ACTION_FROM_NOTIFICATION");

        // Request code 1 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent; the intent has only an action, so the system resolves the target activity
        // from it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Priority 1 marks a source as heads-up: high channel importance on Android O and later, a
        // temporary full-screen copy below O.
        boolean hungUp = source.getNotificationPriority() == 1;

        final AtomicReference<String> channelId = new AtomicReference<>();
        // The system fixes a channel's sound once it is created, so muted messages use a separate
        // id: action "2" maps to channel "2" with sound or "2-mute" without. Below O the id stays
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ChatClientConfig.INSTANCE.getMessageSoundEnable()) {
                channelId.set(message.getAction());
            } else {
                String action = message.getAction();
                channelId.set(action + "-mute");
            }
            String noticeName = ChatMessageParserFactory.Companion.getMessageName(message.getAction());
            NotificationChannel channel = new NotificationChannel(channelId.get(), noticeName, hungUp ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            if (!ChatClientConfig.INSTANCE.getMessageSoundEnable()) {
                // 静音
                channel.setSound(null, null);
            }
            // Re-creating an existing id does not change its importance or sound, which is why the
            // id itself encodes the mute state.
            notificationMgr.createNotificationChannel(channel);
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId.get());
        builder.setAutoCancel(true);
        builder.setContentTitle(source.title());
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.icon_notify);
        builder.setContentIntent(pendingIntent);
        builder.setWhen(System.currentTimeMillis());
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // These defaults matter only below Android O; from O on, the channel decides sound and
        // lights.
        if (ChatClientConfig.INSTANCE.getMessageSoundEnable()) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
        } else {
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        }

        // Hashing the source identity gives one notification slot per source, so a newer message
        // replaces the older one instead of stacking.
        final int notificationId = source.getIdentityId().hashCode();

        // The notification is posted only from these callbacks, so nothing shows until the icon
        // download succeeds or fails.
        CloudImageLoaderFactory.get().downloadOnly(source.webIcon(), new CloudImageLoadListener() {
            @Override
            public void onImageLoadSucceed(Object target, Bitmap resource) {
                builder.setLargeIcon(resource);
                showNotification();
            }

            @Override
            public void onImageLoadFailure(Object target) {
                // On failure the source's local icon is decoded and sent through the success path,
                // so both outcomes post the notification the same way.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), source.getNotifyIcon());
                onImageLoadSucceed(target, bitmap);
            }

            private void showNotification() {
                Notification notification = builder.build();
                notificationMgr.notify(notificationId, notification);
                /*
                  悬挂式通知
                 */
                if (hungUp && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    builder.setFullScreenIntent(notification.contentIntent, false);
                    notificationMgr.notify("HUNG_UP", notificationId, builder.build());
                    //3秒后取消悬挂通知
                    new Handler().postDelayed(() -> notificationMgr.cancel("HUNG_UP", notificationId), 3000L);
                }
            }
        });
    }

    /**
     * 连接到CIMServer
     */
    @Override
    public void onConnectFinished(boolean hasAutoBind) {
        super.onConnectFinished(hasAutoBind);
        // Without auto-bind, the current account is bound explicitly once the connection is up.
        if (!hasAutoBind) {
            CIMPushManager.bindAccount(BaseApplication.Companion.getCONTEXT(), ChatGlobal.INSTANCE.getCurrentAccount());
        }

    }

    /**
     * 从服务器接收到的反馈
     */
    @Override
    public void onReplyReceived(ReplyBody replyBody) {
        super.onReplyReceived(replyBody);
        // 绑定
        if (replyBody.getKey().equals("client_bind") && replyBody.getCode().equals("200")) {
            getOfflineMessage();
        }
        // 绑定失败
        if (replyBody.getKey().equals("client_bind") && replyBody.getCode().equals("500")) {
            Timber.tag(TAG).d(replyBody.getMessage());
        }
    }

    /**
     * 获取离线消息
     */
    private void getOfflineMessage() {
        // This only posts true on the handler_offline channel; fetching is left to whoever
        // observes it.
        LiveEventBus.get("handler_offline", boolean.class).post(true);
    }
}

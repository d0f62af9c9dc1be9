// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.chatkit.repo;

import com.netease.nimlib.sdk.msg.constant.DeleteTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.yunxin.kit.chatkit.model.ConversationInfo;
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Recent conversations of the signed-in IM user. No IM server stands behind the stand-in: there
 * are no conversations and nothing unread; pinning and deleting fail with code 1000 (not logged in).
 */
public final class ConversationRepo {
    private ConversationRepo() {
    }

    public static int getMsgUnreadCount() {
        return 0;
    }

    public static void getAllSessionList(Comparator<ConversationInfo> comparator, FetchCallback<List<ConversationInfo>> callback) {
        callback.onSuccess(new ArrayList<>());
    }

    public static void addStickTop(String sessionId, SessionTypeEnum sessionType, String ext, FetchCallback<StickTopSessionInfo> callback) {
        callback.onFailed(1000);
    }

    public static void removeStickTop(String sessionId, SessionTypeEnum sessionType, String ext, FetchCallback<Void> callback) {
        callback.onFailed(1000);
    }

    public static void deleteSession(String sessionId, SessionTypeEnum sessionType, DeleteTypeEnum deleteType, boolean sendAck, FetchCallback<Void> callback) {
        callback.onFailed(1000);
    }
}


// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.chatkit.repo;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.yunxin.kit.corekit.im.model.FriendInfo;
import com.netease.yunxin.kit.corekit.im.model.SystemMessageInfo;
import com.netease.yunxin.kit.corekit.im.model.SystemMessageInfoStatus;
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback;
import java.util.ArrayList;
import java.util.List;

/**
 * Friends, teams and friend notices of the signed-in IM user. No IM server stands behind the
 * stand-in: the lists are empty, nobody is a friend, and status changes are kept nowhere.
 */
public final class ContactRepo {
    private ContactRepo() {
    }

    public static boolean isFriend(String account) {
        return false;
    }

    public static FriendInfo getFriend(String account) {
        return null;
    }

    public static void getContactList(FetchCallback<List<FriendInfo>> callback) {
        callback.onSuccess(new ArrayList<>());
    }

    public static void getTeamList(FetchCallback<List<Team>> callback) {
        callback.onSuccess(new ArrayList<>());
    }

    public static void getFriendWithUserInfo(String account, FetchCallback<FriendInfo> callback) {
        callback.onSuccess(null);
    }

    public static void getNotificationList(int offset, int limit, FetchCallback<List<SystemMessageInfo>> callback) {
        callback.onSuccess(new ArrayList<>());
    }

    public static void setNotificationStatus(long id, SystemMessageInfoStatus status) {
    }

    public static void clearNotification() {
    }
}


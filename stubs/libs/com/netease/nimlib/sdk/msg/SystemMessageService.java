// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import java.util.List;

/** System messages (friend requests ...). */
public interface SystemMessageService {
    void resetSystemMessageUnreadCountByType(List<SystemMessageType> types);
}


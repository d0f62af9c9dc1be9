// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.chatkit.ui;

import com.netease.yunxin.kit.common.ui.action.ActionItem;
import java.util.List;

/** Lets the app change the actions of the chat input's "more" panel. */
public interface IChatInputMenu {
    List<ActionItem> customizeInputMore(List<ActionItem> items);
}


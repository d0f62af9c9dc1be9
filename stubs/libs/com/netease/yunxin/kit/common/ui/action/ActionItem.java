// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.common.ui.action;

/** One entry of the chat input's "more" panel, named by its action (e.g. "ACTION_TYPE_LOCATION"). */
public class ActionItem implements java.io.Serializable {
    private final String action;

    public ActionItem(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}


// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.chatkit.ui.view.message;

/** Display options of the chat page. */
public class MessageProperties implements java.io.Serializable {
    public boolean showTitleBar = true;
}


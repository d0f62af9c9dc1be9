// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.chatkit.ui;

import com.netease.yunxin.kit.chatkit.ui.view.message.MessageProperties;

/** Customisation of the chat pages, handed to ChatKitClient before a chat fragment is made. */
public class ChatUIConfig {
    public MessageProperties messageProperties;
    public IChatInputMenu chatInputMenu;
}


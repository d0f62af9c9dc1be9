// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.chatkit.ui;

/** Holds the chat pages' configuration. */
public final class ChatKitClient {
    private static ChatUIConfig chatUIConfig;

    private ChatKitClient() {
    }

    public static void setChatUIConfig(ChatUIConfig config) {
        // The config is only stored: this stub never reads it, and its chat pages show no
        // messages.
        chatUIConfig = config;
    }
}


// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;

/** Views of a chat message row: the row itself and the container the message body goes into. */
public final class ChatBaseMessageViewHolderBinding implements ViewBinding {
    private final View root;
    public final FrameLayout messageContainer;

    public ChatBaseMessageViewHolderBinding(View root, FrameLayout messageContainer) {
        this.root = root;
        this.messageContainer = messageContainer;
    }

    @Override
    public View getRoot() {
        return root;
    }
}


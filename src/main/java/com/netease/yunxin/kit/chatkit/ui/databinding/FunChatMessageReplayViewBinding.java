/*
 * Binds fun_chat_message_replay_view, whose whole layout is one TextView, so the root and tvReply
 * are the same object. Both inflate overloads end in bind, which does no id lookup and simply
 * casts the root.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.yunxin.kit.chatkit.ui.R;

/**
 * ViewBinding implementation for fun_chat_message_replay_view.xml
 */
public final class FunChatMessageReplayViewBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvReply;

    private FunChatMessageReplayViewBinding(@NonNull TextView rootView, @NonNull TextView tvReply) {
        this.rootView = rootView;
        this.tvReply = tvReply;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static FunChatMessageReplayViewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FunChatMessageReplayViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fun_chat_message_replay_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FunChatMessageReplayViewBinding bind(@NonNull View rootView) {
        // Casting null would not throw, so without this check the binding could be built holding
        // nulls; here a null argument fails at once with a NullPointerException naming rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        TextView tvReply = (TextView) rootView;

        return new FunChatMessageReplayViewBinding((TextView) rootView, tvReply);
    }
}

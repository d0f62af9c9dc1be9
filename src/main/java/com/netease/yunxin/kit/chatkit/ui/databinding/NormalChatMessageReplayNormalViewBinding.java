/*
 * Binds normal_chat_message_replay_normal_view, a layout whose root is its one TextView, exposed
 * both through getRoot and as tvReply. Both inflate overloads end in bind, which casts the root
 * instead of looking up an id, so the only failures are a null root or a root that is not a
 * TextView.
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
 * ViewBinding implementation for normal_chat_message_replay_normal_view.xml
 */
public final class NormalChatMessageReplayNormalViewBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvReply;

    private NormalChatMessageReplayNormalViewBinding(@NonNull TextView rootView,
            @NonNull TextView tvReply) {
        this.rootView = rootView;
        this.tvReply = tvReply;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static NormalChatMessageReplayNormalViewBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NormalChatMessageReplayNormalViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here; attachToParent decides separately
        // whether the root is added, and adding it requires a non-null parent.
        View root = inflater.inflate(R.layout.normal_chat_message_replay_normal_view, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NormalChatMessageReplayNormalViewBinding bind(@NonNull View rootView) {
        // Needed because casting null would not throw, so a null root would otherwise yield a
        // binding full of nulls.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Same object as rootView; the two fields never differ.
        TextView tvReply = (TextView) rootView;

        return new NormalChatMessageReplayNormalViewBinding((TextView) rootView, tvReply);
    }
}

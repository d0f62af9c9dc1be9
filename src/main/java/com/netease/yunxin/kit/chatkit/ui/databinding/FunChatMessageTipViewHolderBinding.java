/*
 * Binds fun_chat_message_tip_view_holder, whose root is itself the only bound view, a TextView
 * exposed as messageTipText. Inflation in either overload ends in bind, which casts the root
 * rather than looking anything up, so no missing-id error can arise here.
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
 * ViewBinding implementation for fun_chat_message_tip_view_holder.xml
 */
public final class FunChatMessageTipViewHolderBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView messageTipText;

    private FunChatMessageTipViewHolderBinding(@NonNull TextView rootView,
            @NonNull TextView messageTipText) {
        this.rootView = rootView;
        this.messageTipText = messageTipText;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static FunChatMessageTipViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FunChatMessageTipViewHolderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fun_chat_message_tip_view_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FunChatMessageTipViewHolderBinding bind(@NonNull View rootView) {
        // The parameter is checked explicitly because the cast below would let null through.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the view passed in is not a TextView; any TextView
        // subclass is accepted.
        TextView messageTipText = (TextView) rootView;

        return new FunChatMessageTipViewHolderBinding((TextView) rootView, messageTipText);
    }
}

/*
 * Binds fun_chat_message_text_view_holder, a layout made of a single TextView, so messageText and
 * the root refer to the same view. Both inflate overloads pass the inflated root to bind, which
 * casts it instead of searching for a child id.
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
 * ViewBinding implementation for fun_chat_message_text_view_holder.xml
 */
public final class FunChatMessageTextViewHolderBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView messageText;

    private FunChatMessageTextViewHolderBinding(@NonNull TextView rootView,
            @NonNull TextView messageText) {
        this.rootView = rootView;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static FunChatMessageTextViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FunChatMessageTextViewHolderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attaching is done separately, so a null parent
        // with attachToParent true throws in addView.
        View root = inflater.inflate(R.layout.fun_chat_message_text_view_holder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FunChatMessageTextViewHolderBinding bind(@NonNull View rootView) {
        // Casting null would succeed silently, so this check is what stops a binding from being
        // built around a null root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        TextView messageText = (TextView) rootView;

        return new FunChatMessageTextViewHolderBinding((TextView) rootView, messageText);
    }
}

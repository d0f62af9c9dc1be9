/*
 * Inflates fun_chat_fragment and binds its one required child, a FunChatView, to a typed field.
 * Both inflate overloads end in bind, which builds the binding around the LinearLayout root or
 * throws an exception naming the missing id.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.fun.view.FunChatView;

/**
 * ViewBinding implementation for fun_chat_fragment.xml
 */
public final class FunChatFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Set once by bind and non-null in every instance, because bind throws rather than construct
     * the binding with the child missing.
     */
    @NonNull
    public final FunChatView chatView;

    private FunChatFragmentBinding(@NonNull LinearLayout rootView, @NonNull FunChatView chatView) {
        this.rootView = rootView;
        this.chatView = chatView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FunChatFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FunChatFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                 ViewGroup parent,
                                                 boolean attachToParent) {
        // The inflater gets the parent but is told not to attach, so it can apply the parent's
        // layout params while attaching is left to the flag below; parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fun_chat_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FunChatFragmentBinding bind(@NonNull View rootView) {
        int id;
        // If a lookup fails, the break leaves this labeled block with id still holding the id that
        // was searched, and the code after the block reports it.
        missingId:
        {
            id = R.id.chatView;
            FunChatView chatView = ViewBindings.findChildViewById(rootView, id);
            if (chatView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new FunChatFragmentBinding((LinearLayout) rootView, chatView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

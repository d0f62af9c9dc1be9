/*
 * Inflates fun_chat_message_bottom_view and exposes its views as typed fields: an EditText, three
 * RadioButtons, an EmojiPickerView, a ViewPager2, a Group, several labels and frame layouts. Both
 * inflate overloads hand the inflated root to bind, which looks up each required child by id in a
 * fixed order. The binding is built only when every lookup succeeds. The first missing id aborts
 * with a NullPointerException naming that id, so a binding never holds a null view.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.view.emoji.EmojiPickerView;
import com.netease.yunxin.kit.common.ui.widgets.RoundFrameLayout;

/**
 * ViewBinding implementation for fun_chat_message_bottom_view.xml
 */
public final class FunChatMessageBottomViewBinding implements ViewBinding {
    /**
     * Held privately and exposed only through getRoot, typed as ConstraintLayout so callers need
     * no cast.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ViewPager2 actionsPanelVp;

    /**
     * A ConstraintLayout Group, which sets the visibility of the views it references as one unit
     * rather than acting as a container.
     */
    @NonNull
    public final Group chatMessageEditInput;

    /**
     * Not looked up by id: bind stores the root itself here, so this field and getRoot return the
     * same ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout chatMessageInputRoot;

    @NonNull
    public final EmojiPickerView emojiPickerView;

    @NonNull
    public final RadioButton inputAudioRb;

    @NonNull
    public final TextView inputAudioTv;

    @NonNull
    public final LinearLayout inputBarLayout;

    @NonNull
    public final RadioButton inputEmojiRb;

    @NonNull
    public final EditText inputEt;

    @NonNull
    public final RoundFrameLayout inputLayout;

    @NonNull
    public final FrameLayout inputLeftLayout;

    @NonNull
    public final FrameLayout inputMoreLayout;

    @NonNull
    public final RadioButton inputMoreRb;

    @NonNull
    public final TextView inputMuteTv;

    @NonNull
    public final FrameLayout inputRightLayout;

    @NonNull
    public final ImageView replyCloseIv;

    @NonNull
    public final TextView replyContentTv;

    @NonNull
    public final RoundFrameLayout replyLayout;

    /**
     * Only bind calls this constructor, after every lookup has returned non-null; rootView and
     * chatMessageInputRoot arrive as the same view.
     */
    private FunChatMessageBottomViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ViewPager2 actionsPanelVp, @NonNull Group chatMessageEditInput,
            @NonNull ConstraintLayout chatMessageInputRoot,
            @NonNull EmojiPickerView emojiPickerView, @NonNull RadioButton inputAudioRb,
            @NonNull TextView inputAudioTv, @NonNull LinearLayout inputBarLayout,
            @NonNull RadioButton inputEmojiRb, @NonNull EditText inputEt,
            @NonNull RoundFrameLayout inputLayout, @NonNull FrameLayout inputLeftLayout,
            @NonNull FrameLayout inputMoreLayout, @NonNull RadioButton inputMoreRb,
            @NonNull TextView inputMuteTv, @NonNull FrameLayout inputRightLayout,
            @NonNull ImageView replyCloseIv, @NonNull TextView replyContentTv,
            @NonNull RoundFrameLayout replyLayout) {
        this.rootView = rootView;
        this.actionsPanelVp = actionsPanelVp;
        this.chatMessageEditInput = chatMessageEditInput;
        this.chatMessageInputRoot = chatMessageInputRoot;
        this.emojiPickerView = emojiPickerView;
        this.inputAudioRb = inputAudioRb;
        this.inputAudioTv = inputAudioTv;
        this.inputBarLayout = inputBarLayout;
        this.inputEmojiRb = inputEmojiRb;
        this.inputEt = inputEt;
        this.inputLayout = inputLayout;
        this.inputLeftLayout = inputLeftLayout;
        this.inputMoreLayout = inputMoreLayout;
        this.inputMoreRb = inputMoreRb;
        this.inputMuteTv = inputMuteTv;
        this.inputRightLayout = inputRightLayout;
        this.replyCloseIv = replyCloseIv;
        this.replyContentTv = replyContentTv;
        this.replyLayout = replyLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FunChatMessageBottomViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no parent layout params and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FunChatMessageBottomViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false so the inflater can build layout params
        // from it. Attaching is done by hand below, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fun_chat_message_bottom_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach, so when attachToParent is true the returned views are
        // already in the parent's hierarchy.
        return bind(root);
    }

    @NonNull
    public static FunChatMessageBottomViewBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id it is about to search before searching. When a break leaves this
        // labeled block, the code below can report exactly the lookup that failed.
        missingId: {
            // Lookups run in a fixed order and stop at the first miss. If both inputEt and
            // replyLayout were absent, only inputEt would be reported, because it is checked
            // first.
            id = R.id.actionsPanelVp;
            ViewPager2 actionsPanelVp = ViewBindings.findChildViewById(rootView, id);
            if (actionsPanelVp == null) {
                break missingId;
            }

            id = R.id.chat_message_edit_input;
            Group chatMessageEditInput = ViewBindings.findChildViewById(rootView, id);
            if (chatMessageEditInput == null) {
                break missingId;
            }

            // Taken from the root itself rather than searched for; the cast throws
            // ClassCastException if the layout's root is some other type.
            ConstraintLayout chatMessageInputRoot = (ConstraintLayout) rootView;

            id = R.id.emojiPickerView;
            EmojiPickerView emojiPickerView = ViewBindings.findChildViewById(rootView, id);
            if (emojiPickerView == null) {
                break missingId;
            }

            id = R.id.inputAudioRb;
            RadioButton inputAudioRb = ViewBindings.findChildViewById(rootView, id);
            if (inputAudioRb == null) {
                break missingId;
            }

            id = R.id.inputAudioTv;
            TextView inputAudioTv = ViewBindings.findChildViewById(rootView, id);
            if (inputAudioTv == null) {
                break missingId;
            }

            id = R.id.inputBarLayout;
            LinearLayout inputBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputBarLayout == null) {
                break missingId;
            }

            id = R.id.inputEmojiRb;
            RadioButton inputEmojiRb = ViewBindings.findChildViewById(rootView, id);
            if (inputEmojiRb == null) {
                break missingId;
            }

            id = R.id.inputEt;
            EditText inputEt = ViewBindings.findChildViewById(rootView, id);
            if (inputEt == null) {
                break missingId;
            }

            id = R.id.inputLayout;
            RoundFrameLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = R.id.inputLeftLayout;
            FrameLayout inputLeftLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLeftLayout == null) {
                break missingId;
            }

            id = R.id.inputMoreLayout;
            FrameLayout inputMoreLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputMoreLayout == null) {
                break missingId;
            }

            id = R.id.inputMoreRb;
            RadioButton inputMoreRb = ViewBindings.findChildViewById(rootView, id);
            if (inputMoreRb == null) {
                break missingId;
            }

            id = R.id.inputMuteTv;
            TextView inputMuteTv = ViewBindings.findChildViewById(rootView, id);
            if (inputMuteTv == null) {
                break missingId;
            }

            id = R.id.inputRightLayout;
            FrameLayout inputRightLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputRightLayout == null) {
                break missingId;
            }

            id = R.id.replyCloseIv;
            ImageView replyCloseIv = ViewBindings.findChildViewById(rootView, id);
            if (replyCloseIv == null) {
                break missingId;
            }

            id = R.id.replyContentTv;
            TextView replyContentTv = ViewBindings.findChildViewById(rootView, id);
            if (replyContentTv == null) {
                break missingId;
            }

            // Last required lookup; reaching the return below means all seventeen looked-up views
            // were found.
            id = R.id.replyLayout;
            RoundFrameLayout replyLayout = ViewBindings.findChildViewById(rootView, id);
            if (replyLayout == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order. Several share a type (three
            // RadioButtons, three FrameLayouts, three TextViews, two RoundFrameLayouts), so
            // swapping two of them would still compile.
            return new FunChatMessageBottomViewBinding((ConstraintLayout) rootView, actionsPanelVp,
                    chatMessageEditInput, chatMessageInputRoot, emojiPickerView, inputAudioRb,
                    inputAudioTv, inputBarLayout, inputEmojiRb, inputEt, inputLayout,
                    inputLeftLayout, inputMoreLayout, inputMoreRb, inputMuteTv, inputRightLayout,
                    replyCloseIv, replyContentTv, replyLayout);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // names the missing view; it throws Resources.NotFoundException if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

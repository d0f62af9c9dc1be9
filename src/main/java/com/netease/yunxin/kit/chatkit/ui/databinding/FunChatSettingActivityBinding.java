/*
 * Inflates fun_chat_setting_activity and exposes ten of its descendants as typed fields: an
 * ImageView, a ContactAvatarView, two TextViews, three RelativeLayouts, two SwitchCompats and a
 * BackTitleBar. Both inflate overloads finish in bind, which looks each view up by id in
 * declaration order and builds the binding only if every lookup succeeds. The first absent id ends
 * the lookups and is reported in a NullPointerException, so each public field is non-null in any
 * instance.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.common.ui.widgets.BackTitleBar;
import com.netease.yunxin.kit.common.ui.widgets.ContactAvatarView;

/**
 * ViewBinding implementation for fun_chat_setting_activity.xml
 */
public final class FunChatSettingActivityBinding implements ViewBinding {
    /**
     * The LinearLayout root; it is not among the looked-up fields and is reached only through
     * getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView addIv;

    @NonNull
    public final ContactAvatarView avatarView;

    @NonNull
    public final TextView nameTv;

    @NonNull
    public final TextView noTeamNameTv;

    @NonNull
    public final RelativeLayout notifyLayout;

    @NonNull
    public final SwitchCompat notifySC;

    @NonNull
    public final RelativeLayout pinLayout;

    @NonNull
    public final RelativeLayout stickTopLayout;

    @NonNull
    public final SwitchCompat stickTopSC;

    @NonNull
    public final BackTitleBar titleBarView;

    /**
     * Called only from bind, once all ten lookups have returned non-null views.
     */
    private FunChatSettingActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageView addIv,
            @NonNull ContactAvatarView avatarView, @NonNull TextView nameTv,
            @NonNull TextView noTeamNameTv, @NonNull RelativeLayout notifyLayout,
            @NonNull SwitchCompat notifySC, @NonNull RelativeLayout pinLayout,
            @NonNull RelativeLayout stickTopLayout, @NonNull SwitchCompat stickTopSC,
            @NonNull BackTitleBar titleBarView) {
        this.rootView = rootView;
        this.addIv = addIv;
        this.avatarView = avatarView;
        this.nameTv = nameTv;
        this.noTeamNameTv = noTeamNameTv;
        this.notifyLayout = notifyLayout;
        this.notifySC = notifySC;
        this.pinLayout = pinLayout;
        this.stickTopLayout = stickTopLayout;
        this.stickTopSC = stickTopSC;
        this.titleBarView = titleBarView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FunChatSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for inflating with no parent: the root gets no parent layout params and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FunChatSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false and adding the root by hand gives it the parent's
        // layout params while leaving attachment to the flag; a null parent with attachToParent
        // true throws in addView.
        View root = inflater.inflate(R.layout.fun_chat_setting_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FunChatSettingActivityBinding bind(@NonNull View rootView) {
        int id;
        // A break out of this labeled block skips the return and lands on the error path, with id
        // set to the lookup that just failed.
        missingId: {
            // Lookup order sets which id is reported: if addIv and titleBarView were both absent,
            // the message would name addIv, the first one checked.
            id = R.id.addIv;
            ImageView addIv = ViewBindings.findChildViewById(rootView, id);
            if (addIv == null) {
                break missingId;
            }

            id = R.id.avatarView;
            ContactAvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
            if (avatarView == null) {
                break missingId;
            }

            id = R.id.nameTv;
            TextView nameTv = ViewBindings.findChildViewById(rootView, id);
            if (nameTv == null) {
                break missingId;
            }

            id = R.id.noTeamNameTv;
            TextView noTeamNameTv = ViewBindings.findChildViewById(rootView, id);
            if (noTeamNameTv == null) {
                break missingId;
            }

            id = R.id.notifyLayout;
            RelativeLayout notifyLayout = ViewBindings.findChildViewById(rootView, id);
            if (notifyLayout == null) {
                break missingId;
            }

            id = R.id.notifySC;
            SwitchCompat notifySC = ViewBindings.findChildViewById(rootView, id);
            if (notifySC == null) {
                break missingId;
            }

            id = R.id.pinLayout;
            RelativeLayout pinLayout = ViewBindings.findChildViewById(rootView, id);
            if (pinLayout == null) {
                break missingId;
            }

            id = R.id.stickTopLayout;
            RelativeLayout stickTopLayout = ViewBindings.findChildViewById(rootView, id);
            if (stickTopLayout == null) {
                break missingId;
            }

            id = R.id.stickTopSC;
            SwitchCompat stickTopSC = ViewBindings.findChildViewById(rootView, id);
            if (stickTopSC == null) {
                break missingId;
            }

            id = R.id.titleBarView;
            BackTitleBar titleBarView = ViewBindings.findChildViewById(rootView, id);
            if (titleBarView == null) {
                break missingId;
            }

            // The root is cast here rather than looked up; a root that is not a LinearLayout
            // raises ClassCastException.
            return new FunChatSettingActivityBinding((LinearLayout) rootView, addIv, avatarView,
                    nameTv, noTeamNameTv, notifyLayout, notifySC, pinLayout, stickTopLayout,
                    stickTopSC, titleBarView);
        }
        // Turns the id into its full resource name for the message, for example one ending in
        // id/notifySC when that switch is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

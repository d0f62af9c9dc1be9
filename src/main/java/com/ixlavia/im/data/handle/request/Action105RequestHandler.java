/*
 * Shows a request that invites the user to join a group. initialized parses the message's JSON
 * content into a builder, and every other method then reads from that builder to supply the
 * displayed text, title, summary and group details. initialized must therefore run before any
 * other method. The request is marked as a group message, and its source is rebuilt as a ChatGroup
 * from the builder's fields.
 */
package com.ixlavia.im.data.handle.request;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.blankj.utilcode.util.GsonUtils;
import com.ixlavia.base.BaseActivity;
import com.ixlavia.im.R;
import com.ixlavia.im.data.db.ChatGroup;
import com.ixlavia.im.data.db.ChatMessage;
import com.ixlavia.im.data.db.ChatMessageSource;
import com.ixlavia.im.data.handle.builder.ChatAction105Builder;

/**
 * <p>
 * 处理邀请加入群组的请求
 */
public class Action105RequestHandler extends RequestHandler {
    /**
     * Holds the parsed message content; it is null until initialized runs.
     */
    private ChatAction105Builder builder;

    @Override
    public void initialized(BaseActivity context, ChatMessage msg) {
        super.initialized(context, msg);
        // Relies on message having been set by super.initialized on the line above.
        builder = GsonUtils.fromJson(message.getContent(), ChatAction105Builder.class);
    }

    @Override
    public CharSequence getMessage() {
        SpannableString ss = new SpannableString(context.getString(R.string.tip_request_invitegroup, builder.getName(), builder.getGroupName()));
        // The span covers only the first name-length characters, so it marks the inviter's name
        // only if the formatted string starts with that name.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#3C568B")), 0, builder.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public CharSequence getDescription() {
        return builder.getSummary();
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.tip_title_groupmessage);
    }

    @Override
    public ChatMessageSource decodeMessageSource() {
        return decodeMessageBody();
    }

    @Override
    public void handleIgnore() {
        super.handleIgnore();
    }

    @Override
    public void handleAgree() {
    }

    @Override
    public void handleRefuse() {
    }

    /**
     * Copies the id, group name, founder, summary and category from the builder into a new
     * ChatGroup, which decodeMessageSource returns as the message source.
     */
    private ChatGroup decodeMessageBody() {
        ChatGroup group = new ChatGroup();
        group.setId(builder.getId());
        group.setName(builder.getGroupName());
        group.setFounder(builder.getFounder());
        group.setSummary(builder.getSummary());
        group.setCategory(builder.getCategory());
        return group;
    }
}

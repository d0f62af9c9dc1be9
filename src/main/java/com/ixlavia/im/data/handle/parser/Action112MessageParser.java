/*
 * Renders an action-112 system message as a blue-themed recent-chat entry, with a quit-group tip
 * formatted from the name and group name decoded from its JSON content.
 */
package com.ixlavia.im.data.handle.parser;

import com.blankj.utilcode.util.GsonUtils;
import com.ixlavia.base.BaseApplication;
import com.ixlavia.im.R;
import com.ixlavia.im.data.db.ChatMessage;
import com.ixlavia.im.data.handle.builder.ChatAction112Builder;
import com.ixlavia.im.ui.adapter.viewholder.ChatSystemMessageViewHolder;

public class Action112MessageParser extends ChatMessageParser {
    /**
     * Narrows the base return type to ChatAction112Builder so the preview can read getGroupName
     * without a cast.
     */
    @Override
    public ChatAction112Builder decodeContent(ChatMessage msg) {
        return GsonUtils.fromJson(msg.getContent(), ChatAction112Builder.class);
    }

    @Override
    public String getMessagePreviewText(ChatMessage msg) {
       ChatAction112Builder builder= decodeContent(msg);
        return BaseApplication.Companion.getCONTEXT().getString(R.string.tip_quit_group_completed, builder.getName(),builder.getGroupName());
    }

    @Override
    public void displayInRecentView(ChatSystemMessageViewHolder viewHolder, ChatMessage msg) {
        viewHolder.getContent().setText(getMessagePreviewText(msg));
    }

    /**
     * Replaces the base orange theme.
     */
    @Override
    public int getThemeColor() {
        return R.color.theme_blue;
    }
}

/*
 * Renders an action-104 system message as a blue-themed recent-chat entry whose text is a dissolve
 * tip built from the name decoded from its JSON content.
 */
package com.ixlavia.im.data.handle.parser;

import com.blankj.utilcode.util.GsonUtils;
import com.ixlavia.base.BaseApplication;
import com.ixlavia.im.R;
import com.ixlavia.im.data.db.ChatMessage;
import com.ixlavia.im.data.handle.builder.ChatAction104Builder;
import com.ixlavia.im.ui.adapter.viewholder.ChatSystemMessageViewHolder;

public class Action104MessageParser extends ChatMessageParser {
      @Override
    public String getMessagePreviewText(ChatMessage msg) {
        ChatAction104Builder builder= decodeContent(msg);
        return BaseApplication.Companion.getCONTEXT().getString(R.string.tip_dissolve_group_completed,builder.getName());
    }


     /**
      * Overrides the base decoder with a narrower return type, so callers get the
      * ChatAction104Builder fields without a cast.
      */
     @Override
    public ChatAction104Builder decodeContent(ChatMessage msg)  {
        return GsonUtils.fromJson(msg.getContent(), ChatAction104Builder.class);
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

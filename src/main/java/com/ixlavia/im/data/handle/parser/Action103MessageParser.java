/*
 * Turns the JSON content of an action-103 system message into recent-chat text and a group record.
 * Both paths decode it into a ChatAction103Builder: the preview formats its name and group name
 * into a join tip, and getMessageBody copies its group fields into a new ChatGroup.
 */
package com.ixlavia.im.data.handle.parser;

import com.blankj.utilcode.util.GsonUtils;
import com.ixlavia.base.BaseApplication;
import com.ixlavia.im.R;
import com.ixlavia.im.data.db.ChatGroup;
import com.ixlavia.im.data.db.ChatMessage;
import com.ixlavia.im.data.handle.builder.ChatAction103Builder;
import com.ixlavia.im.ui.adapter.viewholder.ChatSystemMessageViewHolder;

public class Action103MessageParser extends ChatMessageParser {
    /**
     * Takes the raw string, so it overloads rather than overrides the base decodeContent.
     */
    private ChatAction103Builder decodeContent(String content) {
        return GsonUtils.fromJson(content, ChatAction103Builder.class);
    }
     @Override
    public String getMessagePreviewText(ChatMessage msg) {
        ChatAction103Builder builder= decodeContent(msg.getContent());
        return BaseApplication.Companion.getCONTEXT().getString(R.string.tip_agree_joingroup,builder.getName(),builder.getGroupName());
    }

    @Override
    public void displayInRecentView(ChatSystemMessageViewHolder viewHolder, ChatMessage msg) {
       viewHolder.getContent().setText(getMessagePreviewText(msg));
    }

    @Override
    public int getThemeColor() {
        return R.color.theme_blue;
    }

    /**
     * Unlike the base version, which ignores content, this returns a ChatGroup built from the
     * decoded fields.
     */
    @Override
    public ChatGroup getMessageBody(String content) {
        ChatAction103Builder  builder = decodeContent(content);
        ChatGroup chatGroup=new ChatGroup();
        chatGroup.setId(builder.getId());
        chatGroup.setName(builder.getGroupName());
        chatGroup.setCategory(builder.getCategory());
        chatGroup.setFounder(builder.getFounder());
        chatGroup.setSummary(builder.getSummary());
       return chatGroup;
    }
}

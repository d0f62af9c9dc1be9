/*
 * Action-201 messages use their content as-is for the preview; the system-message view is left
 * unchanged.
 */
package com.ixlavia.im.data.handle.parser;

import com.ixlavia.im.data.db.ChatMessage;
import com.ixlavia.im.data.db.ChatMessageSource;
import com.ixlavia.im.ui.adapter.viewholder.ChatSystemMessageViewHolder;

public class Action201MessageParser extends ChatMessageParser {

    @Override
    public String getMessagePreviewText(ChatMessage msg) {
        return msg.getContent();
    }

    @Override
    public void displayInRecentView(ChatSystemMessageViewHolder viewHolder, ChatMessage msg) {
    }
    /**
     * Overrides the base source lookup to yield null, so callers get no ChatSystemMessage here.
     */
    @Override
    public ChatMessageSource getMessageSource(ChatMessage msg) {
        return null;
    }
}

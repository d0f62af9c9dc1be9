/*
 * Action-200 messages show their raw content as preview text and draw nothing in the
 * system-message view.
 */
package com.ixlavia.im.data.handle.parser;

import com.ixlavia.im.data.db.ChatMessage;
import com.ixlavia.im.data.db.ChatMessageSource;
import com.ixlavia.im.ui.adapter.viewholder.ChatSystemMessageViewHolder;

public class Action200MessageParser extends ChatMessageParser {

    @Override
    public String getMessagePreviewText(ChatMessage msg) {
        return msg.getContent();
    }

    @Override
    public void displayInRecentView(ChatSystemMessageViewHolder viewHolder, ChatMessage msg) {
    }

    /**
     * Returns null instead of the base ChatSystemMessage, so no source is produced for this
     * action.
     */
    @Override
    public ChatMessageSource getMessageSource(ChatMessage msg) {
        return null;
    }
}

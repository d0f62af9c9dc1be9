/*
 * Builds the preview for an action-106 message from stored records rather than JSON: content is
 * looked up as a friend and extra as a group id, giving an invite-accepted tip.
 */
package com.ixlavia.im.data.handle.parser;

import com.ixlavia.base.BaseApplication;
import com.ixlavia.im.R;
import com.ixlavia.im.data.db.ChatFriendRepository;
import com.ixlavia.im.data.db.ChatGroupRepository;
import com.ixlavia.im.data.db.ChatMessage;
import com.ixlavia.im.ui.adapter.viewholder.ChatSystemMessageViewHolder;

/**
 * Inherits getMessageBody from the action-103 parser.
 */
public class Action106MessageParser extends Action103MessageParser {
      @Override
    public String getMessagePreviewText(ChatMessage msg) {
         String friendName = ChatFriendRepository.Companion.queryFriendName(msg.getContent());
         // A null or non-numeric extra makes Long.valueOf throw NumberFormatException.
         String  groupName= ChatGroupRepository.queryName(Long.valueOf(msg.getExtra()));
        return BaseApplication.Companion.getCONTEXT().getString(R.string.tip_agree_invitegroup,friendName,groupName);
    }

    @Override
    public void displayInRecentView(ChatSystemMessageViewHolder viewHolder, ChatMessage msg) {
       viewHolder.getContent().setText(getMessagePreviewText(msg));
    }

    @Override
    public int getThemeColor() {
        return R.color.theme_blue;
    }
}

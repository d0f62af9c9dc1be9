/*
 * Orders chat messages by timestamp, oldest first; Long.compare makes equal timestamps compare as
 * 0.
 */
package com.ixlavia.im.util;

import com.ixlavia.im.data.db.ChatMessage;

import java.io.Serializable;
import java.util.Comparator;

public class MessageTimeAscComparator implements Comparator<ChatMessage>, Serializable {

    @Override
    public int compare(ChatMessage now, ChatMessage old) {
        return Long.compare(now.getTimestamp(), old.getTimestamp());
    }
}

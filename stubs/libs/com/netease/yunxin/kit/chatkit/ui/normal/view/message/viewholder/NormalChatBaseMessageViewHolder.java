// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;

/**
 * Base of a chat message row: a subclass inflates its body into getMessageContainer() in
 * addViewToMessageContainer() (called once, when the row is made) and fills it in bindData().
 */
public class NormalChatBaseMessageViewHolder extends RecyclerView.ViewHolder {
    protected final ViewGroup parent;
    protected final int viewType;
    protected ChatMessageBean currentMessage;
    private final ChatBaseMessageViewHolderBinding binding;

    public NormalChatBaseMessageViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding.getRoot());
        this.binding = binding;
        this.viewType = viewType;
        this.parent = binding.messageContainer;
        addViewToMessageContainer();
    }

    protected void addViewToMessageContainer() {
    }

    public ViewGroup getMessageContainer() {
        return binding.messageContainer;
    }

    public void bindData(ChatMessageBean message, ChatMessageBean lastMessage) {
        currentMessage = message;
    }
}


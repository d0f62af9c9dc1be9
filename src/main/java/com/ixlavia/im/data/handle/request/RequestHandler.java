/*
 * Base of request-message handlers: callers fill context and message through initialized, then
 * read the display text and source and call one of the three actions.
 */
package com.ixlavia.im.data.handle.request;

import com.ixlavia.base.BaseActivity;
import com.ixlavia.im.data.db.ChatMessage;
import com.ixlavia.im.data.db.ChatMessageRepository;
import com.ixlavia.im.data.db.ChatMessageSource;

/**
 * <p>
 * 处理一条请求消息 (如邀请加入群组)：给出显示的标题、内容和来源，并处理忽略、同意、拒绝。
 * 由 RequestHandlerFactory 按消息类型创建，使用前先调用 initialized。
 */
public abstract class RequestHandler {
    protected BaseActivity context;
    protected ChatMessage message;

    public void initialized(BaseActivity context, ChatMessage msg) {
        this.context = context;
        this.message = msg;
    }

    public abstract CharSequence getMessage();

    public abstract CharSequence getDescription();

    public abstract String getTitle();

    public abstract ChatMessageSource decodeMessageSource();

    /**
     * 忽略请求：消息状态改为 "1" (已处理)，不再计入新消息
     */
    public void handleIgnore() {
        // Both the in-memory message and its row get "1", the read value ChatMessageRepository
        // counts against, so the open screen and later counts agree.
        message.setState("1");
        ChatMessageRepository.updateStatus(message.getId(), "1");
    }

    public abstract void handleAgree();

    public abstract void handleRefuse();
}

/*
 * Base behavior shared by the per-action system-message parsers. Subclasses supply the preview
 * text and system-view display; this class decodes JSON content, wraps an action in a
 * ChatSystemMessage, and binds one recent-chat row, where getMessagePreviewText fills the preview
 * unless a draft is saved for the row's source. getThemeColor and getCategoryText give defaults
 * that subclasses may override.
 */
package com.ixlavia.im.data.handle.parser;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.GsonUtils;
import com.ixlavia.base.BaseApplication;
import com.ixlavia.im.R;
import com.ixlavia.im.app.ChatGlobal;
import com.ixlavia.im.data.bean.ChatItem;
import com.ixlavia.im.data.db.ChatMessage;
import com.ixlavia.im.data.db.ChatMessageRepository;
import com.ixlavia.im.data.db.ChatMessageSource;
import com.ixlavia.im.data.db.ChatSystemMessage;
import com.ixlavia.im.data.handle.builder.ChatBaseBuilder;
import com.ixlavia.im.ui.adapter.viewholder.ChatSystemMessageViewHolder;
import com.ixlavia.im.ui.adapter.viewholder.RecentChatViewHolder;
import com.ixlavia.im.util.ChatStringUtils;
import com.ixlavia.im.view.TextDrawable;

public abstract class ChatMessageParser {


    /**
     * Generic decode into ChatBaseBuilder; subclasses override it with a narrower builder type.
     */
    public ChatBaseBuilder decodeContent(ChatMessage msg) {
        return GsonUtils.fromJson(msg.getContent(), ChatBaseBuilder.class);
    }

    /**
     * Wraps the message's own action in a ChatSystemMessage.
     */
    public ChatMessageSource getMessageSource(ChatMessage msg) {
        ChatSystemMessage chatSystemMessage=new ChatSystemMessage(msg.getAction());
        return chatSystemMessage;

    }

    /**
     * Ignores content and returns a ChatSystemMessage for action "2"; the action-103 parser
     * overrides this to build a real body.
     */
    public ChatMessageSource getMessageBody(String content) {
        ChatSystemMessage chatSystemMessage=new ChatSystemMessage("2");
        return chatSystemMessage;
    }

    /**
     * 在最近聊天窗口中显示消息的内容，如系统消息
     *
     * @param viewHolder 消息容器
     * @param msg        消息内容
     */
    public abstract void displayInRecentView(ChatSystemMessageViewHolder viewHolder, ChatMessage msg);

    public void displayItemRecentMessageView(RecentChatViewHolder systemViewHolder, ChatItem chatItem) {
        ChatMessageSource source = chatItem.getSource();
        ChatMessage message = chatItem.getMessage();
        // The source goes in the default tag and the ChatItem under R.id.message, so either can be
        // read back from the row view.
        systemViewHolder.itemView.setTag(source);
        systemViewHolder.itemView.setTag(R.id.message, chatItem);
        systemViewHolder.redDot.setVisibility(View.GONE);
        systemViewHolder.iconNotifyOff.setVisibility(View.GONE);
        systemViewHolder.name.setTextColor(ContextCompat.getColor(systemViewHolder.itemView.getContext(),source.getTitleColor()));

         // Source type "1" gets a round 群 avatar; any other type uses the first character of its
         // title, so an empty title throws StringIndexOutOfBoundsException.
         if(source.sourceType().equals("1")){
            TextDrawable textDrawable=       TextDrawable.builder().buildRound("群",Color.BLUE);
             systemViewHolder.textHead.setImageDrawable(textDrawable);
             systemViewHolder.name.setText(source.title());

         }else {
            TextDrawable textDrawable=       TextDrawable.builder().buildRound(source.title().substring(0,1),Color.BLUE);
             systemViewHolder.textHead.setImageDrawable(textDrawable);
             systemViewHolder.name.setText(source.title());
         }
        // The badge shows the repository's new-message count for this sender and the source's
        // messageAction, and is hidden at zero.
        long countNewIncludedType = ChatMessageRepository.countNewIncludedTypesBySender(message.getSender(), source.messageAction());
        systemViewHolder.badge.setText(String.valueOf(countNewIncludedType));
        systemViewHolder.badge.setVisibility(countNewIncludedType > 0 ? View.VISIBLE : View.GONE);
        // Clears any state icon left from an earlier bind before the checks below may set one.
        systemViewHolder.preview.setCompoundDrawables(null, null, null,null);
        if ( "-2".equals(message.getState())) {
            Drawable drawable = ContextCompat.getDrawable(systemViewHolder.itemView.getContext(), R.drawable.item_msg_state_sending);
            // The sending icon is 18 dp square: at density 2.0 that is 36 by 36 pixels.
            drawable.setBounds(0, 0, (int) (18 * Resources.getSystem().getDisplayMetrics().density),
                    (int) (18 * Resources.getSystem().getDisplayMetrics().density));
            systemViewHolder.preview.setCompoundDrawables(drawable, null, null, null);
        }
        if ("-3".equals(message.getState())) {
            Drawable drawable = ContextCompat.getDrawable(systemViewHolder.itemView.getContext(), R.drawable.item_msg_state_fail);
            // The failed icon is 15 dp, so 30 pixels at density 2.0; states other than -2 and -3
            // leave no icon.
            drawable.setBounds(0, 0, (int) (15 * Resources.getSystem().getDisplayMetrics().density),
                    (int) (15 * Resources.getSystem().getDisplayMetrics().density));
            systemViewHolder.preview.setCompoundDrawables(drawable, null, null, null);
        }
        systemViewHolder.time.setText(ChatStringUtils.INSTANCE.howTimeAgo(message.getTimestamp()));
        String chatDraft=ChatGlobal.INSTANCE.getLastChatDraft(source);
        // A saved draft for this source replaces the message preview, shown through the draft
        // label and parsed as HTML.
        if (TextUtils.isEmpty(chatDraft)) {
            systemViewHolder.preview.setText(getMessagePreviewText(message));

        } else {
            systemViewHolder.preview.setText(Html.fromHtml(systemViewHolder.itemView.getContext()
                    .getString(R.string.label_chat_draft,chatDraft)));
        }
    }
    /**
     * 获取消息在最近聊天面板中的内容
     */
    public abstract String getMessagePreviewText(ChatMessage msg);

    /**
     * 返回消息主题颜色
     */
    public int getThemeColor() {
        // Orange is the default; the 103, 104, 106 and 112 parsers override it with blue.
        return R.color.theme_orange;
    }

    /**
     * The label comes from the application context, not from any message.
     */
    public String getCategoryText() {
        return BaseApplication.Companion.getCONTEXT().getString(
                R.string.common_system_message);
    }

}

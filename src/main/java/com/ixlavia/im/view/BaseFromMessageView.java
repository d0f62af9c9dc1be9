/*
 * Base layout for incoming chat bubbles. Subclasses supply the content view and the type-specific
 * rendering, while this class handles the avatar, the sender name in group chats and the
 * long-press menu actions. After inflation, one of the typed fields is bound to the container
 * view. displayMessage(message, user, source) then stores the message, wires the content view's
 * listeners and finally calls the subclass's displayMessage(). Each touch on the content view
 * records its coordinates in that view's tags, and menu choices act on the message kept in this
 * view's tag.
 */
package com.ixlavia.im.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.ixlavia.im.R;
import com.ixlavia.im.data.bean.ChatUser;
import com.ixlavia.im.data.db.ChatMessage;
import com.ixlavia.im.data.db.ChatMessageSource;
import com.ixlavia.im.util.OnMenuClickedListener;
import com.ixlavia.im.util.OnMessageDeleteListener;
import com.google.android.material.snackbar.Snackbar;

/**
 * 收到的消息视图的基类（BaseToMessageView 的对应面）：左侧发送者头像，群聊时头像旁显示发送者名字，
 * 内容视图（id container）的类型决定是哪种消息。收到的消息没有发送状态。
 */
public abstract class BaseFromMessageView extends RelativeLayout
        implements View.OnLongClickListener, OnMenuClickedListener, View.OnTouchListener {

    /**
     * Package-private, and set on each displayMessage call before the subclass hook runs.
     */
    ChatMessage message;
    ChatMessageSource source;
    ImageView textHead;
    //各种消息view
    EmoticonTextView textView;
    ChatWebImageView imageView;
    ChatVoiceView voiceView;
    ChatFileView fileView;
    ChatMapView mapView;
    ChatVideoView videoView;
    ChatCallView callView;

    private ViewStub fromNameStub;
    private TextView fromName;
    private OnMessageDeleteListener onMessageDeleteListener;

    public BaseFromMessageView(Context context) {
        super(context);
    }

    public BaseFromMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMessageDeleteListener(OnMessageDeleteListener onMessageDeleteListener) {
        this.onMessageDeleteListener = onMessageDeleteListener;
    }

    protected abstract void displayMessage();

    protected abstract View getContentView();

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        textHead = findViewById(R.id.textHead);
        fromNameStub = findViewById(R.id.fromNameStub);

        // Only the field whose type matches the container is set and the others stay null, which
        // is how onMenuItemClicked limits copying to text bubbles.
        View view = findViewById(R.id.container);
        if (view instanceof EmoticonTextView) textView = (EmoticonTextView) view;
        if (view instanceof ChatWebImageView) imageView = (ChatWebImageView) view;
        if (view instanceof ChatVoiceView) voiceView = (ChatVoiceView) view;
        if (view instanceof ChatFileView) fileView = (ChatFileView) view;
        if (view instanceof ChatMapView) mapView = (ChatMapView) view;
        if (view instanceof ChatVideoView) videoView = (ChatVideoView) view;
        if (view instanceof ChatCallView) callView = (ChatCallView) view;
    }

    public final void displayMessage(ChatMessage message, ChatUser currentUser, ChatMessageSource messageSource) {
        this.message = message;
        this.source = messageSource;
        // The message goes into the view tag so onMenuItemClicked reads back the message currently
        // shown, even after the view has been rebound.
        setTag(message);
        // The avatar is the first character of the sender name in a round blue drawable, so
        // "Alice" gives "A". With no name, the avatar is not touched here.
        if (!StringUtils.isEmpty(message.getSenderName())) {
            TextDrawable textDrawable = TextDrawable.builder()
                    .buildRound(message.getSenderName().substring(0, 1), Color.BLUE);
            textHead.setImageDrawable(textDrawable);
        }
        // 群聊里显示发送者的名字
        if (messageSource != null && "1".equals(messageSource.sourceType())) {
            // A ViewStub can be inflated only once, so the inflated TextView is kept in fromName
            // and reused on later bindings.
            if (fromName == null && fromNameStub != null) {
                fromName = (TextView) fromNameStub.inflate();
            }
            if (fromName != null) {
                fromName.setText(message.getSenderName());
            }
        }
        // Listeners are set again on every bind, and the click listener is cleared, so only the
        // long-press and touch handlers stay attached.
        getContentView().setOnLongClickListener(this);
        getContentView().setOnTouchListener(this);
        getContentView().setOnClickListener(null);
        // Called last, so the subclass sees message and source already set.
        displayMessage();
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    //长按菜单点击
    @Override
    public void onMenuItemClicked(int menuId) {
        ChatMessage chatMessage = (ChatMessage) getTag();
        // The copy and delete checks are independent of each other; copy applies only when this
        // bubble's container is an EmoticonTextView.
        if (menuId == R.id.menu_copy && textView != null) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, textView.getText().toString());
            clipboard.setPrimaryClip(clip);
            Snackbar.make(this, R.string.tip_copy_successed, Snackbar.LENGTH_SHORT).show();
        }

        // Deletion is handed to the listener; nothing happens if no listener was set.
        if (menuId == R.id.menu_delete && onMessageDeleteListener != null) {
            onMessageDeleteListener.onDelete(chatMessage);
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Stores the touch position on the touched view and returns false, so normal long-press
        // handling still runs and can read the point from those tags.
        v.setTag(R.id.x, event.getX());
        v.setTag(R.id.y, event.getY());
        return false;
    }
}

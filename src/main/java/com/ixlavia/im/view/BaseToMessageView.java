package com.ixlavia.im.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.coder.zzq.smartshow.toast.SmartToast;
import com.ixlavia.im.R;
import com.ixlavia.im.app.ChatClientConfig;
import com.ixlavia.im.data.bean.ChatItem;
import com.ixlavia.im.data.bean.ChatUser;
import com.ixlavia.im.data.db.ChatMessage;
import com.ixlavia.im.data.db.ChatMessageRepository;
import com.ixlavia.im.data.db.ChatMessageSource;
import com.ixlavia.im.util.ChatUtils;
import com.ixlavia.im.util.OnMenuClickedListener;
import com.ixlavia.im.util.OnMessageDeleteListener;
import com.ixlavia.im.util.OnMessageSendListener;
import com.google.android.material.snackbar.Snackbar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.luoxudong.app.threadpool.ThreadTaskObject;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public abstract class BaseToMessageView extends RelativeLayout
        implements OnMessageSendListener,
        View.OnLongClickListener, OnMenuClickedListener, View.OnClickListener, View.OnTouchListener {
    /*消息状态 ：
        -1:自上而下插入本地聊天界面,
        -2:正在发送,
        -3:发送失败,
        1 : 服务器处理成功,客户端显示发送成功标志,
        9:消息已读
     */
    ChatMessage message;
    /**
     * Passed with the message into the ChatItem that sendMessage broadcasts.
     */
    ChatMessageSource source;
    TextView readMark;
    View icon_resend;
    ProgressBar sendProgressbar;
    ImageView textHead;
    //各种消息view
    EmoticonTextView textView;
    /**
     * Only the typed view matching the runtime type of R.id.container is assigned; the others stay
     * null.
     */
    ChatWebImageView imageView;
    ChatVoiceView voiceView;
    ChatFileView fileView;
    ChatMapView mapView;
    ChatVideoView videoView;
    ChatCallView callView;

    /**
     * Looked up only when the container is an EmoticonTextView, so link preview exists only for
     * text rows.
     */
    LinearLayout llWeb;
    /**
     * The delete menu item calls this without a null check, so it must be set before that menu can
     * be used.
     */
    private OnMessageDeleteListener onMessageDeleteListener;


    public BaseToMessageView(Context context) {
        super(context);
    }

    public BaseToMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMessageDeleteListener(OnMessageDeleteListener onMessageDeleteListener) {
        this.onMessageDeleteListener = onMessageDeleteListener;
    }

    protected abstract void displayMessage();

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        readMark = (TextView) findViewById(R.id.read_status);
        icon_resend = findViewById(R.id.icon_resend);
        // The resend icon routes through onClick, which calls sendMessage(true).
        icon_resend.setOnClickListener(this);
        sendProgressbar = findViewById(R.id.sendProgressbar);
        textHead = findViewById(R.id.textHead);

        // The container's runtime type decides which typed field a subclass can use.
        View view = findViewById(R.id.container);
        if (view instanceof EmoticonTextView) {
            textView = (EmoticonTextView) view;
            llWeb = findViewById(R.id.llWeb);
        }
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
        // The tag holds the bound message; sendMessage and onMenuItemClicked read it back, and the
        // link-preview callback compares against it to notice that the view has since been bound
        // to another message.
        setTag(message);
        // The read label is hidden on every bind; statusHandler shows it again only for state "9"
        // or "1".
        readMark.setVisibility(View.INVISIBLE);
        // The avatar is the first character of the sender name on a blue circle; an empty name
        // leaves whatever drawable textHead already had.
        if (!StringUtils.isEmpty(message.getSenderName())) {
            TextDrawable textDrawable = TextDrawable.builder()
                    .buildRound(message.getSenderName().substring(0, 1), Color.BLUE);
            textHead.setImageDrawable(textDrawable);
        }
        getContentView().setOnLongClickListener(this);
        getContentView().setOnTouchListener(this);
        // Clears any click listener from an earlier bind; this runs before the subclass
        // displayMessage(), so a subclass can still install its own.
        getContentView().setOnClickListener(null);
        displayMessage();
        statusHandler();

        //超链接预览
        if (textView != null && llWeb != null && message.getContent() != null && message.getContent().length() != 0) {
            if (message.getContent().startsWith("http://") || message.getContent().startsWith("https://")) {
                llWeb.setVisibility(VISIBLE);
                TextView tvWebTitle = findViewById(R.id.tvWebTitle);
                TextView tvWebContent = findViewById(R.id.tvWebContent);
                ThreadTaskObject task = new ThreadTaskObject() {
                    @Override
                    public void run() {
                        try {
                            // The network fetch runs on the task's thread; on IOException the
                            // trace is printed and the title and description fields keep their
                            // earlier text.
                            Document doc = Jsoup.connect(message.getContent()).get();
                            //设置 超链接文本
                            ThreadUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the update when the view was rebound while the page
                                    // loaded, so a recycled row never shows another message's
                                    // preview.
                                    if (BaseToMessageView.this.getTag() != message) return;
                                    tvWebTitle.setText(doc.title());
                                    Elements elements = doc.select("meta");
                                    if (!elements.isEmpty()) {
                                        for (Element element : elements) {
                                            // The loop does not stop at a match, so the last meta
                                            // tag named description wins.
                                            if ("description".equals(element.attr("name"))) {
                                                tvWebContent.setText(element.attr("content"));
                                            }
                                        }
                                    }
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                task.start();

            } else {
                llWeb.setVisibility(GONE);
            }
        }

    }

    protected abstract View getContentView();

    /**
     * The checks run independently and in this order; state "-1" calls sendMessage, which changes
     * the same object to "-2", so the "9" and "1" checks after it do not match.
     */
    protected void statusHandler() {
        if ("-2".equals(message.getState())) {  //正在发送
            showSendProgressbar();
        } else {
            sendProgressbar.setVisibility(View.INVISIBLE);
        }
        if ("-3".equals(message.getState())) {  //发送失败
            icon_resend.setVisibility(View.VISIBLE);
            icon_resend.setOnClickListener(this);
        } else {
            icon_resend.setVisibility(View.INVISIBLE);
        }
        if ("-1".equals(message.getState())) {  //自上而下插入本地聊天界面
            sendMessage(false);
        }

        // A read label needs both state "9" and isNeedShowReadStatus; showReadMark further
        // requires the global status flag and a single chat.
        if ("9".equals(message.getState()) && message.isNeedShowReadStatus()) {
            showReadMark();
        }

        //发送  成功

        if ("1".equals(message.getState()) && message.isNeedShowReadStatus()) {
            showSendMark();
        }

    }

    //显示已读标记
    public void showReadMark() {
        // The "9" state is set only in memory here; nothing in this method writes it to the
        // repository.
        message.setState("9");
        if (ChatClientConfig.INSTANCE.getMessageStatusVisible() && message.isSingleChatMessage()) {
            readMark.setVisibility(View.VISIBLE);
            readMark.setText(R.string.tip_has_read);
            readMark.setBackgroundResource(R.drawable.bg_status_already_read);

        }
    }

    private void showSendMark() {
        // isNeedShowReadStatus is checked again because onMessageSendSuccess calls this without
        // testing it.
        if (ChatClientConfig.INSTANCE.getMessageStatusVisible() && message.isNeedShowReadStatus()) {
            readMark.setVisibility(View.VISIBLE);
            readMark.setText(R.string.tip_has_sent);
            readMark.setBackgroundResource(R.drawable.bg_status_already_sent);

        }
    }

    private void showSendProgressbar() {
        // Non-text messages never show the sending progress bar.
        if (message.isTextFormat()) sendProgressbar.setVisibility(View.VISIBLE);//文本消息才显示发送中
    }

    private void sendMessage(boolean reSend) {
        ChatMessage message = (ChatMessage) getTag();
        showSendProgressbar();
        icon_resend.setVisibility(View.INVISIBLE);
        // State becomes "-2" in memory and in the database before the ChatItem is built, so the
        // broadcast carries "-2".
        message.setState("-2");
        //更新消息状态
        ChatMessageRepository.updateStatus(message.getId(), "-2");
        //已发送消息，刷新recent
        Intent intent = new Intent("com.ixlavia.app.ACTION_RECENT_REFRESH_CHAT");
        ChatItem chatItem = new ChatItem(message, source);
        intent.putExtra(ChatItem.Companion.getNAME(), chatItem);
        ChatUtils.INSTANCE.sendLocalBroadcast(intent);
        //事件总线分发重发
        if (reSend) LiveEventBus.get("re_send", ChatMessage.class).post(message);
    }

    //消息发送成功
    @Override
    public void onMessageSendSuccess(ChatMessage chatMessage) {
        icon_resend.setVisibility(View.INVISIBLE);
        sendProgressbar.setVisibility(View.INVISIBLE);
        showSendMark();
        // A null argument keeps the bound message's existing state.
        if (chatMessage != null) message.setState(chatMessage.getState());
    }

    /**
     * 消息发送失败,显示重发按钮并更新数据库,
     * 例如群组被封(423)时提示
     */
    @Override
    public void onMessageSendFailure(ChatMessage chatMessage, String code) {
        icon_resend.setVisibility(View.VISIBLE);
        sendProgressbar.setVisibility(View.INVISIBLE);
        // With a null argument the database receives the state the bound message already had, for
        // example "-2".
        if (chatMessage != null) message.setState(chatMessage.getState());
        if ("423".equals(code)) {
            SmartToast.showInCenter(getContext().getString(R.string.tips_group_message_blocked));
        }
        //更新数据库
        ChatMessageRepository.updateStatus(message.getId(), message.getState());
        // Hook for subclasses; this base version does nothing.
        onMessageSendFailure();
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
        if (menuId == R.id.menu_copy) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copy reads textView, which is assigned only when the container is an
            // EmoticonTextView.
            ClipData clip = ClipData.newPlainText(null, textView.getText().toString());
            clipboard.setPrimaryClip(clip);
            Snackbar.make(this, R.string.tip_copy_successed, Snackbar.LENGTH_SHORT).show();
        }

        if (menuId == R.id.menu_delete) {
            onMessageDeleteListener.onDelete(chatMessage);
        }

        if (menuId == R.id.menu_revoke) {
        }
        if (menuId == R.id.menu_forward) {
        }
    }

    /**
     * Called at the end of the failure callback after the icons and database are updated;
     * subclasses may override it.
     */
    void onMessageSendFailure() {
    }

    public void onClick(View v) {
        if (v.getId() == R.id.icon_resend) sendMessage(true);
    }

    public boolean onTouch(View v, MotionEvent event) {

        // The touch point is stored as boxed floats under R.id.x and R.id.y on the touched view;
        // returning false lets the click and long-click listeners still receive the event.
        v.setTag(R.id.x, event.getX());
        v.setTag(R.id.y, event.getY());
        return false;
    }
}

/*
 * Connects the message box, emoticon panel and send button to one OnInputPanelEventListener.
 * onFinishInflate looks up the views and hooks up text, click and emoticon events. Keyboard and
 * panel switching is attached once, on the first window attach, through initKPSwitchPanel, which
 * subclasses can override to register more panels. Emoticon clicks edit the EditText directly, and
 * text changes toggle the send button.
 */
package com.ixlavia.im.view

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.ChatEmoticonItem
import com.ixlavia.im.util.OnEmoticonEventListener
import com.ixlavia.im.util.OnInputPanelEventListener

/**
 * 输入面板：文字输入框、表情按钮与表情面板、发送按钮。键盘与表情面板的切换由 kpswitch 处理
 * （rootPanel 为键盘位置上的面板容器）。子类 ChattingInputPanelView 加上语音和工具面板。
 */
open class SimpleInputPanelView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs),
    View.OnClickListener, TextWatcher, KeyboardUtil.OnKeyboardShowingListener,
    KPSwitchConflictUtil.SwitchClickListener, OnEmoticonEventListener {

    protected lateinit var rootPanel: KPSwitchPanelLinearLayout
    protected lateinit var emotionPanel: EmoticonPanelView
    protected lateinit var iconEmotion: View
    protected lateinit var messageEditText: EditText
    protected lateinit var sendButton: View
    private var inputPanelEventListener: OnInputPanelEventListener? = null
    /**
     * Throws if read before setOnInputPanelEventListener. onClick depends on it, while
     * onKeyboardShowing uses the nullable field instead.
     */
    protected val onInputPanelEventListener: OnInputPanelEventListener
        get() = inputPanelEventListener!!

    /**
     * Limits the kpswitch attach to one call, even when the view is detached and attached again.
     */
    private var panelAttached = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        rootPanel = findViewById(R.id.rootPanel)
        emotionPanel = findViewById(R.id.emoticonPanelView)
        iconEmotion = findViewById(R.id.chat_emotion)
        messageEditText = findViewById(R.id.messageEditText)
        sendButton = findViewById(R.id.sendMessageButton)
        sendButton.setOnClickListener(this)
        messageEditText.addTextChangedListener(this)
        emotionPanel.setOnEmoticonEventListener(this)
    }

    /**
     * 子类在 onFinishInflate 里 super 之后才取到自己的视图，所以面板切换在加入窗口时才接上
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!panelAttached) {
            panelAttached = true
            initKPSwitchPanel()
        }
    }

    open fun initKPSwitchPanel() {
        // The view's context must be an Activity; otherwise this cast throws.
        KeyboardUtil.attach(context as Activity, rootPanel, this)
        KPSwitchConflictUtil.attach(rootPanel, messageEditText, this,
            KPSwitchConflictUtil.SubPanelAndTrigger(emotionPanel, iconEmotion))
    }

    fun setOnInputPanelEventListener(listener: OnInputPanelEventListener) {
        inputPanelEventListener = listener
    }

    fun setInputText(text: String?) {
        messageEditText.setText(text)
        // Moves the cursor to the end. A null text leaves an empty box with the cursor at 0.
        messageEditText.setSelection(messageEditText.text.length)
    }

    fun clearText() {
        messageEditText.setText("")
    }

    /**
     * 发送图片、文件等之后收起面板和键盘
     */
    fun reset() {
        hidePanelAndKeyboard()
    }

    val inputTextTrim: String
        get() = messageEditText.text.toString().trim()

    fun hidePanelAndKeyboard() {
        // Also deselects the emoticon trigger, so its icon no longer shows the panel as open.
        KPSwitchConflictUtil.hidePanelAndKeyboard(rootPanel)
        iconEmotion.isSelected = false
    }

    override fun onClick(view: View) {
        if (view.id == R.id.sendMessageButton) {
            // Sends the raw, untrimmed text; this method does not clear the box.
            onInputPanelEventListener.onSendButtonClicked(messageEditText.text.toString())
        }
    }

    override fun onKeyboardShowing(isShowing: Boolean) {
        if (isShowing) {
            // Only the keyboard appearing is reported; hiding is not forwarded.
            inputPanelEventListener?.onKeyboardStateChanged(true)
        }
    }

    override fun onClickSwitch(switchToPanel: View, switchToPanelShow: Boolean) {
        // 面板打开时输入框让出焦点，回到键盘时再取回
        if (switchToPanelShow) {
            messageEditText.clearFocus()
        } else {
            messageEditText.requestFocus()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Any non-empty text enables send, including text made only of spaces.
        sendButton.isEnabled = s.isNotEmpty()
    }

    override fun afterTextChanged(s: Editable) {
    }

    /**
     * 点表情：把表情名插入到光标处
     */
    override fun onEmoticonClicked(emoticon: ChatEmoticonItem) {
        val name = emoticon.name ?: return
        // Selection is -1 when the box has none, so it is clamped to 0. Taking min and max handles
        // a backward selection: start 5 and end 2 replace 2..5 with the name.
        val start = Math.max(messageEditText.selectionStart, 0)
        val end = Math.max(messageEditText.selectionEnd, 0)
        messageEditText.text.replace(Math.min(start, end), Math.max(start, end), name)
    }

    /**
     * 删除键：删掉光标前的一个字符
     */
    override fun onDeleteEmoticonClicked() {
        // A down and up pair of DEL runs the EditText's own delete handling, as a hardware key
        // would.
        messageEditText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        messageEditText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
    }
}

/*
 * Extends the simple chat input bar with a tool panel for camera, album, file, location, voice
 * call and video call, and with a voice-input mode. The emotion and tool panels are registered
 * with the KPSwitch helpers, so the soft keyboard and these panels replace each other instead of
 * stacking. Tool entries start activities for result with request codes 1 to 4, so the context
 * must be an Activity that handles those codes. Camera, voice and location actions first request
 * runtime permissions. The mode helpers and text callbacks keep the tool icon, send button,
 * emotion icon and voice button consistent with each other.
 */
package com.ixlavia.im.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil
import com.blankj.utilcode.util.StringUtils
import com.ixlavia.base.BaseApplication
import com.ixlavia.im.R
import com.ixlavia.im.data.db.ChatMessageSource
import com.ixlavia.im.ui.FileChoiceActivity
import com.ixlavia.im.ui.MapLocationActivity
import com.ixlavia.im.ui.PhotoAlbumActivity
import com.ixlavia.im.ui.VideoRecorderActivity
import com.ixlavia.im.util.ChatUtils
import com.ixlavia.im.util.OnVisibleChangedListener
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

class ChattingInputPanelView(context: Context, attrs: AttributeSet) :
    SimpleInputPanelView(context, attrs) {

    private lateinit var iconTool: View
    private lateinit var toolPanel: ViewGroup
    private lateinit var iconVoice: View
    private lateinit var voiceButton: View

    override fun onFinishInflate() {
        super.onFinishInflate()
        iconTool = findViewById(R.id.chating_select_more)
        iconVoice = findViewById(R.id.leftSwitchButton)
        findViewById<View>(R.id.tool_camera).setOnClickListener(this)
        findViewById<View>(R.id.tool_photo).setOnClickListener(this)
        findViewById<View>(R.id.tool_file).setOnClickListener(this)
        findViewById<View>(R.id.tool_location).setOnClickListener(this)
        findViewById<View>(R.id.tool_video_call).setOnClickListener(this)
        findViewById<View>(R.id.tool_voice_call).setOnClickListener(this)
        iconVoice.setOnClickListener(this)
        toolPanel = findViewById(R.id.toolPanelView)
        voiceButton = findViewById(R.id.voiceButton)
        // Removes the first two child views of the tool panel layout, so they are never shown.
        toolPanel.removeViews(0, 2)

    }

    /**
     * Binds each sub-panel to its trigger icon, so tapping the icon toggles the panel and hides
     * the keyboard. The emotion icon's selected state follows the emotion panel's visibility.
     */
    override fun initKPSwitchPanel() {
        emotionPanel.setOnVisibleChangedListener(object : OnVisibleChangedListener {
            override fun onVisibleChanged(visibility: Int) {
                iconEmotion.isSelected = visibility == View.VISIBLE
            }
        })
        KeyboardUtil.attach(context as Activity, rootPanel, this)
        KPSwitchConflictUtil.attach(
            rootPanel,
            messageEditText,
            this,
            KPSwitchConflictUtil.SubPanelAndTrigger(emotionPanel, iconEmotion),
            KPSwitchConflictUtil.SubPanelAndTrigger(toolPanel, iconTool)
        )
    }

    private fun onCameraButtonClicked() {
        XXPermissions.with(context)
            .permission(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )
            .request(object : OnPermissionCallback {
                // Request code 1 identifies the video recorder result in the hosting Activity.
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    val intent = Intent(context, VideoRecorderActivity::class.java)
                    (context as Activity).startActivityForResult(intent, 1)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                }

            })
    }

    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.leftSwitchButton) {
            // Selected means voice mode is active, so a tap returns to the keyboard; otherwise the
            // tap tries to enter voice mode.
            if (iconVoice.isSelected) {
                onKeyboardMenuClicked()
            } else {
                onRadioButtonClicked()
            }
        } else if (id == R.id.tool_camera) {
            onCameraButtonClicked()
        } else if (id == R.id.tool_photo) {
            val intent = Intent(context, PhotoAlbumActivity::class.java)
            (context as Activity).startActivityForResult(intent, 2)
        } else if (id == R.id.tool_file) {
            val intent = Intent(context, FileChoiceActivity::class.java)
            (context as Activity).startActivityForResult(intent, 3)
        } else if (id == R.id.tool_location) {
            onMapButtonClicked()
        } else if (id == R.id.sendMessageButton) {
            // Passes the raw text untrimmed; this view does not clear the field.
            onInputPanelEventListener.onSendButtonClicked(messageEditText.text.toString())
        } else if (id == R.id.tool_voice_call) {
            onAudioCallMenuClicked()
        } else if (id == R.id.tool_video_call) {
            onVideoCallMenuClicked()
        }
    }

    private fun onVideoCallMenuClicked() {
        hidePanelAndKeyboard()
        // The call target comes from the R.id.target tag, which must hold a ChatMessageSource
        // before the menu is used, otherwise the cast throws.
        ChatUtils.startCallVideoActivity(BaseApplication.CONTEXT,getTag(R.id.target) as ChatMessageSource)
    }

    private fun onAudioCallMenuClicked() {
        hidePanelAndKeyboard()
        ChatUtils.startCallAudioActivity(BaseApplication.CONTEXT,getTag(R.id.target) as ChatMessageSource)
    }

    /**
     * Leaves voice mode for text mode. If a draft is still in the field, the send button replaces
     * the tool icon, as onTextChanged would do.
     */
    private fun onKeyboardMenuClicked() {
        showKeyboardModeView()
        toolPanel.visibility = View.GONE
        iconVoice.isSelected = false
        KeyboardUtil.showKeyboard(messageEditText)
        if (!TextUtils.isEmpty(messageEditText.text.toString())) {
            iconTool.visibility = View.GONE
            sendButton.visibility = View.VISIBLE
        }
    }


    /**
     * Voice mode is entered only after RECORD_AUDIO is granted. Panels and keyboard are closed,
     * the text field and emotion icon are swapped for the voice button, and the tool icon is
     * restored in place of send.
     */
    private fun onRadioButtonClicked() {
        XXPermissions.with(context)
            .permission(
                Manifest.permission.RECORD_AUDIO
            )
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(rootPanel)
                    iconTool.visibility = View.VISIBLE
                    sendButton.visibility = View.GONE
                    iconEmotion.isSelected = false
                    iconVoice.isSelected = true
                    hideKeyboardModeView()
                    KeyboardUtil.hideKeyboard(messageEditText)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                }

            })
    }

    private fun onMapButtonClicked() {
        XXPermissions.with(context)
            .permission(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    val intent = Intent(context, MapLocationActivity::class.java)
                    // The action tells the map screen to pick a location for chat; its result
                    // returns under request code 4.
                    intent.action = "com.ixlavia.app.ACTION_SELECT_CHAT_MAP"
                    (context as Activity).startActivityForResult(intent, 4)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                }

            })

    }

    /**
     * When the keyboard appears, the view leaves voice mode and deselects the emotion icon,
     * because the keyboard has replaced that panel.
     */
    override fun onKeyboardShowing(isShowing: Boolean) {
        super.onKeyboardShowing(isShowing)
        if (isShowing) {
            showKeyboardModeView()
            iconEmotion.isSelected = false
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // While the field is hidden in voice mode, text changes are ignored so the icons set for
        // voice mode stay as they are.
        if (messageEditText.visibility != View.VISIBLE) {
            return
        }
        val isEmpty: Boolean = StringUtils.isEmpty(s)
        if (!isEmpty) {
            iconTool.visibility = View.GONE
            sendButton.visibility = View.VISIBLE
        } else {
            iconTool.visibility = View.VISIBLE
            sendButton.visibility = View.GONE
        }
    }

    override fun onClickSwitch(switchToPanel: View, switchToPanelShow: Boolean) {
        super.onClickSwitch(switchToPanel, switchToPanelShow)
        // Opening the tool panel leaves voice mode and clears the other trigger selections. The
        // listener is notified only when a panel is being shown.
        if (switchToPanel === iconTool) {
            iconVoice.isSelected = false
            iconEmotion.isSelected = false
            showKeyboardModeView()
        }
        if (switchToPanelShow) {
            onInputPanelEventListener.onKeyboardStateChanged(true)
        }

    }

    /**
     * Text mode shows the edit field and emotion icon and hides the voice button;
     * hideKeyboardModeView does the exact inverse.
     */
    private fun showKeyboardModeView() {
        messageEditText.visibility = View.VISIBLE
        iconEmotion.visibility = View.VISIBLE
        voiceButton.visibility = View.GONE
    }

    private fun hideKeyboardModeView() {
        messageEditText.visibility = View.GONE
        iconEmotion.visibility = View.GONE
        voiceButton.visibility = View.VISIBLE
    }

}

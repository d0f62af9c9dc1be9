/*
 * Records one voice clip per press. ACTION_DOWN starts a MediaRecorder writing AMR-NB to a new
 * UUID-named file, a move outside the button bounds switches to cancel mode, and UP or CANCEL ends
 * the recording. A main-thread ticker updates the popup timer every 200 ms and ends the recording
 * itself at MAX_SECONDS. finishRecording is the single exit: it takes the recorder out of the
 * field first, so later calls return at once. It then either deletes the file or reports its name
 * and length.
 */
package com.ixlavia.im.view

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.coder.zzq.smartshow.toast.SmartToast
import com.ixlavia.base.BaseConstants
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.ChatVoice
import com.ixlavia.im.util.ChatStringUtils
import com.ixlavia.im.util.ChatUtils
import java.io.File

/**
 * 按住说话：按下开始用 MediaRecorder 录音（存到 CACHE_DIR_VOICE），松开发送，上滑到按钮外松开取消；
 * 不足 1 秒的录音丢弃，满 60 秒自动结束。录好后把文件名和时长（秒）交给 OnRecordCompletedListener。
 */
class RecordingButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    interface OnRecordCompletedListener {
        fun onRecordCompleted(voice: ChatVoice?)
    }

    private var onRecordCompletedListener: OnRecordCompletedListener? = null
    /**
     * Non-null only between a successful start and finishRecording; it marks whether a recording
     * is in progress.
     */
    private var recorder: MediaRecorder? = null
    private var voiceFile: File? = null
    private var startTime = 0L
    /**
     * Set by the last move; decides on ACTION_UP whether the clip is dropped.
     */
    private var canceling = false

    private var hintWindow: PopupWindow? = null
    private var hintText: TextView? = null
    private var timeText: TextView? = null
    private val handler = Handler(Looper.getMainLooper())
    private val ticker = object : Runnable {
        override fun run() {
            // Elapsed whole seconds: 59.8 s shows 59, and the first tick at or after 60.0 s ends
            // the recording.
            val seconds = ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt()
            timeText?.text = ChatStringUtils.formatToDurationTime(seconds.toLong())
            if (seconds >= MAX_SECONDS) {
                finishRecording(false)
            } else {
                handler.postDelayed(this, 200)
            }
        }
    }

    init {
        setText(R.string.label_press_recorder)
        gravity = Gravity.CENTER
    }

    fun setOnRecordCompletedListener(listener: OnRecordCompletedListener?) {
        onRecordCompletedListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Always returns true, so this view receives the rest of the gesture after ACTION_DOWN.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
                startRecording()
            }
            MotionEvent.ACTION_MOVE -> if (recorder != null) {
                // Leaving the bounds on any side, not only upward, arms cancel, and moving back in
                // disarms it. Moves are ignored if start failed.
                setCanceling(event.y < 0 || event.y > height || event.x < 0 || event.x > width)
            }
            MotionEvent.ACTION_UP -> {
                isPressed = false
                finishRecording(canceling)
            }
            MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                // A gesture taken over by a parent always discards the clip.
                finishRecording(true)
            }
        }
        return true
    }

    private fun startRecording() {
        val file = File(BaseConstants.CACHE_DIR_VOICE, ChatStringUtils.getUUID() + ".amr")
        ChatUtils.createFileQuietly(file)
        val recorder = MediaRecorder()
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            recorder.setOutputFile(file.absolutePath)
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            e.printStackTrace()
            recorder.release()
            file.delete()
            return
        }
        this.recorder = recorder
        voiceFile = file
        startTime = SystemClock.elapsedRealtime()
        showRecordingHint()
        // Clears the cancel state left from the previous press and shows the normal texts.
        setCanceling(false)
        handler.post(ticker)
    }

    private fun setCanceling(canceling: Boolean) {
        this.canceling = canceling
        setText(if (canceling) R.string.label_chat_unlashcancle else R.string.label_chat_soundrecord_send)
        hintText?.setText(if (canceling) R.string.label_chat_soundcancle else R.string.label_chat_soundrecord_normal)
        // The hint's selected state lets its style switch to cancel.
        hintText?.isSelected = canceling
    }

    /**
     * @param cancel 为 true 时丢弃录音
     */
    private fun finishRecording(cancel: Boolean) {
        val recorder = recorder ?: return
        // Cleared before anything else, so a second call (for example the ticker and then
        // ACTION_UP) finds null and returns.
        this.recorder = null
        handler.removeCallbacks(ticker)
        hideRecordingHint()
        setText(R.string.label_press_recorder)
        // Truncated seconds: a 0.9 s press gives 0 and is discarded below.
        val seconds = ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt()
        var stopped = true
        try {
            recorder.stop()
        } catch (e: RuntimeException) {
            // 录音时间太短时 stop 会抛出异常
            stopped = false
        }
        // Released even when stop threw, so the microphone is freed in every case.
        recorder.release()
        val file = voiceFile ?: return
        voiceFile = null
        if (cancel) {
            file.delete()
            return
        }
        // A failed stop or a clip under one second counts as too short: the file is deleted and a
        // toast explains.
        if (!stopped || seconds < 1) {
            file.delete()
            SmartToast.showInCenter(context.getString(R.string.label_chat_soundrecord_abort))
            return
        }
        val voice = ChatVoice()
        // Only the file name is passed; ChatVoiceView resolves names against CACHE_DIR_VOICE.
        voice.file = file.name
        // Capped because the ticker can end the recording slightly after 60 s.
        voice.length = Math.min(seconds, MAX_SECONDS)
        onRecordCompletedListener?.onRecordCompleted(voice)
    }

    private fun showRecordingHint() {
        // The popup is inflated once and reused for later recordings.
        if (hintWindow == null) {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_chat_recording_panel, null)
            hintText = view.findViewById(R.id.recordingHint)
            timeText = view.findViewById(R.id.recordingTime)
            hintWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        timeText?.text = ChatStringUtils.formatToDurationTime(0)
        // If showing the popup throws, the error is only logged and recording goes on.
        try {
            hintWindow?.showAtLocation(rootView, Gravity.CENTER, 0, 0)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    private fun hideRecordingHint() {
        hintWindow?.dismiss()
    }

    override fun onDetachedFromWindow() {
        // Detaching mid-recording discards the clip and stops the ticker and the microphone.
        finishRecording(true)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val MAX_SECONDS = 60
    }
}

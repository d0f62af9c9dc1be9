/*
 * Plays two videos side by side in one screen and keeps them in step, with a draggable divider
 * that splits the space between them. videoViewTwo leads: the seek bar, the play button and a
 * progress task that runs once a second all read or drive it. Its play, pause and buffering states
 * are copied to videoViewOne, which is re-seeked whenever the two positions drift apart by a
 * second or more. Rotation swaps the two players between stacked and side-by-side layouts and
 * resets the split to halves. Buttons in each toolbar open chat, note, Q&A and comment popups, and
 * a sign-in dialog is shown at start.
 */
package com.ixlavia.app.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ThreadUtils
import com.ixlavia.app.R
import com.ixlavia.app.ui.dialog.EeBoardSignInDialog
import com.ixlavia.app.ui.fragment.EeBoardChatPopup
import com.ixlavia.app.ui.fragment.EeBoardCommentPopup
import com.ixlavia.app.ui.fragment.EeBoardNotePopup
import com.ixlavia.app.ui.fragment.EeBoardQaPopup
import com.ixlavia.base.BaseActivity
import com.gyf.immersionbar.ImmersionBar
import com.jaren.lib.view.LikeView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup

import java.util.concurrent.TimeUnit

import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.PlayerUtils

class EeBoard2Activity : BaseActivity() {

    /**
     * Press point of the latest ACTION_DOWN. The rlDrag, rlVideoPlayer1 and rlVideoPlayer2 touch
     * handlers all share it, so each MOVE or UP offset is measured from wherever the current
     * gesture began.
     */
    private var lastX = 0
    private var lastY = 0
    /**
     * Length of videoViewTwo in milliseconds, taken at STATE_PREPARED. It stays 0 until then, and
     * while it is 0 the progress task disables the seek bar and leaves the total time blank.
     */
    private var mDuration = 0L
    /**
     * Repeating progress refresher started in initPlayer2; onDestroy cancels it and drops the
     * reference.
     */
    private var mTask: ThreadUtils.Task<Int>? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_ee_board2
    }

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .statusBarColor(R.color.black)
            .statusBarDarkFont(false)
            .init()

        // Dragging the divider resizes both players through doMove. Returning true consumes the
        // whole gesture, so the divider receives the MOVE events that follow.
        findViewById<RelativeLayout>(R.id.rlDrag).setOnTouchListener { _, event ->
            doTouch(event)
            true
        }
        // Both players get their settings and state listeners here, before initPlay starts them,
        // so no early state change is missed.
        initPlayer1()
        initPlayer2()
        // Pushes the back button below the status bar. onConfigurationChanged sets the same margin
        // again in portrait and uses a fixed 12dp in landscape.
        val layoutParams = findViewById<RelativeLayout>(R.id.rlBack).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(10f)

        // Other screens can post a position in milliseconds on this channel; it moves only
        // videoViewOne, and the buffering listeners then bring the pair back into step.
        LiveEventBus.get("update_video_bar2", Long::class.java).observe(this){
            findViewById<VideoView>(R.id.videoViewOne).seekTo(it)
        }

        initPlay()

        findViewById<TextView>(R.id.tvTitle).text = courseName

        findViewById<LikeView>(R.id.likeView1).setOnClickListener {
            findViewById<LikeView>(R.id.likeView1).toggle()
        }

        findViewById<LikeView>(R.id.likeView2).setOnClickListener {
            findViewById<LikeView>(R.id.likeView2).toggle()
        }

        // The "1" buttons sit in llOperation1, which only shows in landscape, so each of them
        // switches to portrait before opening its popup. The "2" twins further down open the same
        // popup without changing orientation.
        findViewById<ImageView>(R.id.ivSwitch1).setOnClickListener {
            ScreenUtils.setPortrait(this)
            // Chat and comment popups move up with the keyboard, while note and Q&A popups do not.
            // None of them closes on back or on an outside touch.
            XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(true)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(EeBoardChatPopup(this, 123456L, "生生聊天"))
                .show()
        }
        findViewById<ImageView>(R.id.ivSwitch2).setOnClickListener {
            XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(true)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(EeBoardChatPopup(this, 123456L, "生生聊天"))
                .show()
        }

        findViewById<ImageView>(R.id.ivNote1).setOnClickListener {
            ScreenUtils.setPortrait(this)
            XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(false)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(EeBoardNotePopup(this))
                .show()
        }
        findViewById<ImageView>(R.id.ivNote2).setOnClickListener {
            XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(false)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(EeBoardNotePopup(this))
                .show()
        }

        findViewById<ImageView>(R.id.ivQa1).setOnClickListener {
            ScreenUtils.setPortrait(this)
            XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(false)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(EeBoardQaPopup(this))
                .show()
        }
        findViewById<ImageView>(R.id.ivQa2).setOnClickListener {
            XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(false)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(EeBoardQaPopup(this))
                .show()
        }

        findViewById<ImageView>(R.id.ivComment1).setOnClickListener {
            ScreenUtils.setPortrait(this)
            XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(true)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(EeBoardCommentPopup(this))
                .show()
        }

        findViewById<ImageView>(R.id.ivComment2).setOnClickListener {
            XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(true)
                .isDestroyOnDismiss(true)
                .isViewMode(true)
                .asCustom(EeBoardCommentPopup(this))
                .show()
        }

        // The sign-in dialog opens as soon as the screen is built and cannot be dismissed by back
        // or outside touch; the checkIn button opens a new copy.
        EeBoardSignInDialog().cancelableOnTouchOutside(false).cancelable(false)
            .showInActivity(this)
        findViewById<ImageView>(R.id.checkIn).setOnClickListener {
            EeBoardSignInDialog().cancelableOnTouchOutside(false).cancelable(false)
                .showInActivity(this)
        }

        // A tap on the first player shows the control bar and hides the thin progress line. This
        // handler has no MOVE branch, so dragging over this player never resizes anything.
        findViewById<RelativeLayout>(R.id.rlVideoPlayer1).setOnTouchListener { v, event ->
            event?.apply {
                val x = event.x.toInt()
                val y = event.y.toInt()
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = x
                        lastY = y
                    }
                    MotionEvent.ACTION_UP -> {
                        val offX = x - lastX
                        val offY = y - lastY
                        // Counts as a tap when both offsets are under 10 px. For example, DOWN at
                        // (100,100) and UP at (105,103) gives offsets 5 and 3 and shows the
                        // controls.
                        if (offX < 10 && offY < 10) {
                            findViewById<LinearLayout>(R.id.bottomContainer).visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.bottomProgress).visibility = View.GONE
                            // After 3 s the full controls hide again and the thin progress line
                            // comes back. Each tap schedules its own revert.
                            ThreadUtils.runOnUiThreadDelayed({
                                findViewById<LinearLayout>(R.id.bottomContainer).visibility = View.GONE
                                findViewById<ProgressBar>(R.id.bottomProgress).visibility = View.VISIBLE
                            }, 3000)
                        }
                    }
                }
            }
            true
        }

        // Unlike the first player, dragging over the second player also moves the divider, and a
        // short tap here shows the controls too.
        findViewById<RelativeLayout>(R.id.rlVideoPlayer2).setOnTouchListener { v, event ->
            event?.apply {
                val x = event.x.toInt()
                val y = event.y.toInt()
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = x
                        lastY = y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val offX = x - lastX
                        val offY = y - lastY
                        doMove(offX, offY)
                    }
                    MotionEvent.ACTION_UP -> {
                        val offX = x - lastX
                        val offY = y - lastY
                        if (offX < 10 && offY < 10) {
                            findViewById<LinearLayout>(R.id.bottomContainer).visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.bottomProgress).visibility = View.GONE
                            ThreadUtils.runOnUiThreadDelayed({
                                findViewById<LinearLayout>(R.id.bottomContainer).visibility = View.GONE
                                findViewById<ProgressBar>(R.id.bottomProgress).visibility = View.VISIBLE
                            }, 3000)
                        }
                    }
                }
            }
            true
        }
    }

    /**
     * Both players, videoViewOne first, so the lifecycle methods can pause, resume and release
     * them together.
     */
    private val mVideoViews: MutableList<VideoView> = mutableListOf()
    /**
     * Played by videoViewTwo, while playUrl2 goes to videoViewOne; see initPlay.
     */
    private var playUrl1: String = "https://video.example/1/%E6%80%BB%EF%BC%88%E8%AE%B2%E5%B8%88%E9%83%A8%E5%88%86%EF%BC%89%E3%80%90%E5%8E%8B%E7%BC%A9%E3%80%91.mp4"
    private var playUrl2: String = "https://video.example/1/%E6%80%BB%EF%BC%88%E7%B4%A0%E6%9D%90%E9%83%A8%E5%88%86%EF%BC%89%E3%80%90%E5%8E%8B%E7%BC%A9%E3%80%91.mp4"
    /**
     * Shown in tvTitle.
     */
    private var courseName: String = "西坊大院"

    /**
     * Pausing one player here may set off the other's state listener as well. This is harmless,
     * since both are paused anyway.
     */
    override fun onPause() {
        super.onPause()
        for (view in mVideoViews) {
            view.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        for (view in mVideoViews) {
            view.resume()
        }
    }

    /**
     * Releases both players and stops the repeating task, so onSuccess no longer touches this
     * activity's views once it is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        for (view in mVideoViews) {
            view.release()
        }
        mTask?.cancel()
        mTask = null
    }

    override fun initData() {

    }

    /**
     * Rebuilds the layout for the new orientation: the root row or column, the divider icon, which
     * toolbar shows, the check-in button and the back button margin. reSet then brings the split
     * back to halves and leaves any tiny-screen mode.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape puts the players side by side, shows toolbar llOperation1, and hides checkIn.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            findViewById<LinearLayout>(R.id.llRoot).orientation = LinearLayout.HORIZONTAL
            val layoutParams = findViewById<RelativeLayout>(R.id.rlDrag).layoutParams as LinearLayout.LayoutParams
            layoutParams.width = SizeUtils.dp2px(24f)
            layoutParams.height = SizeUtils.dp2px(24f)
            findViewById<RelativeLayout>(R.id.rlDrag).layoutParams = layoutParams
            findViewById<ImageView>(R.id.ivDrag).setImageResource(R.mipmap.icon_drag1)
            findViewById<LinearLayout>(R.id.llOperation1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llOperation2).visibility = View.GONE
            findViewById<ImageView>(R.id.checkIn).visibility = View.GONE
            val layoutParams1 = findViewById<RelativeLayout>(R.id.rlBack).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams1.topMargin = SizeUtils.dp2px(12f)
            reSet()
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            findViewById<LinearLayout>(R.id.llRoot).orientation = LinearLayout.VERTICAL
            val layoutParams = findViewById<RelativeLayout>(R.id.rlDrag).layoutParams as LinearLayout.LayoutParams
            layoutParams.width = SizeUtils.dp2px(24f)
            layoutParams.height = SizeUtils.dp2px(24f)
            findViewById<RelativeLayout>(R.id.rlDrag).layoutParams = layoutParams
            findViewById<ImageView>(R.id.ivDrag).setImageResource(R.mipmap.icon_drag2)
            findViewById<LinearLayout>(R.id.llOperation1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llOperation2).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.checkIn).visibility = View.VISIBLE
            val layoutParams1 = findViewById<RelativeLayout>(R.id.rlBack).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams1.topMargin = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(10f)
            reSet()
        }
    }

    /**
     * Both players get the same Referer header and start at the same moment. From then on their
     * state listeners keep them together.
     */
    private fun initPlay(){
        val headers: MutableMap<String, String> = LinkedHashMap()
        headers["Referer"] = "http://app.example"
        findViewById<VideoView>(R.id.videoViewOne).setUrl(playUrl2, headers)
        findViewById<VideoView>(R.id.videoViewTwo).setUrl(playUrl1, headers)
        findViewById<VideoView>(R.id.videoViewOne).start()
        findViewById<VideoView>(R.id.videoViewTwo).start()
    }

    /**
     * Sets up the follower player. It has audio focus handling off and no controller UI, so it is
     * driven only by code and by the leader's listener.
     */
    private fun initPlayer1() {
        findViewById<VideoView>(R.id.videoViewOne).setEnableAudioFocus(false)
        findViewById<VideoView>(R.id.videoViewOne).setVideoController(null)

        mVideoViews.add(findViewById(R.id.videoViewOne))
        findViewById<VideoView>(R.id.videoViewOne).addOnStateChangeListener(object :
            BaseVideoView.OnStateChangeListener {
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    // While this player buffers, the other one is paused and a progress dialog is
                    // shown.
                    VideoView.STATE_BUFFERING -> {
                        showProgressDialog()
                        //缓冲时暂停另一个的播放
                        findViewById<VideoView>(R.id.videoViewTwo).pause()
                    }
                    VideoView.STATE_BUFFERED -> {
                        dismissProgressDialog()
                        // Once buffering ends, the other player resumes if the two are within a
                        // second of each other. Otherwise this player is moved to videoViewTwo's
                        // position by seekToSameProgress.
                        if (judgePlayerProgressSame()) {
                            //缓冲结束如果两个播放器播放时间是一样的让另一个继续播放
                            findViewById<VideoView>(R.id.videoViewTwo).resume()
                        } else {
                            //缓冲结束如果两个播放器播放时间不在一起，那么seekTo让另一个的播放到此播放器的位置
                            seekToSameProgress()
                        }
                    }
                }
            }

            override fun onPlayerStateChanged(playerState: Int) {}
        })
    }

    /**
     * Returns true when the two players are less than 1000 ms apart. For example, 10500 and 11200
     * give 700 (true), while 10500 and 12000 give 1500 (false).
     */
    private fun judgePlayerProgressSame(): Boolean {
        //播放器时间差
        val progressDifference = 1 * 1000L

        //判断另一个播放器播放的时间和这个播放器是否接近
        val differenceFlag =
            Math.abs(findViewById<VideoView>(R.id.videoViewOne).getCurrentPosition() - findViewById<VideoView>(R.id.videoViewTwo).getCurrentPosition()) < progressDifference
        return differenceFlag
    }

    /**
     * Sets up the leading player, the progress task, the play button and the seek bar. Every
     * progress bar starts at 0 until the duration is known.
     */
    private fun initPlayer2() {
        findViewById<SeekBar>(R.id.playSeekBar).setProgress(0)
        findViewById<SeekBar>(R.id.playSeekBar).setSecondaryProgress(0)
        findViewById<ProgressBar>(R.id.bottomProgress).setProgress(0)
        findViewById<ProgressBar>(R.id.bottomProgress).setSecondaryProgress(0)
        // Audio focus handling is off here too, and there is no controller; the layout's own seek
        // bar and buttons stand in for one.
        findViewById<VideoView>(R.id.videoViewTwo).setEnableAudioFocus(false)
        findViewById<VideoView>(R.id.videoViewTwo).setVideoController(null)

        mVideoViews.add(findViewById(R.id.videoViewTwo))
        findViewById<VideoView>(R.id.videoViewTwo).addOnStateChangeListener(object :
            BaseVideoView.OnStateChangeListener {
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    VideoView.STATE_PREPARED -> {
                        // The seek bar and the thin bar both use the duration in milliseconds as
                        // their max, so progress values are positions in milliseconds. The full
                        // controls hide 3 s after the video is prepared.
                        mDuration = findViewById<VideoView>(R.id.videoViewTwo).duration
                        findViewById<SeekBar>(R.id.playSeekBar).max = mDuration.toInt()
                        findViewById<ProgressBar>(R.id.bottomProgress).max = mDuration.toInt()
                        ThreadUtils.runOnUiThreadDelayed({
                            findViewById<LinearLayout>(R.id.bottomContainer).visibility = View.GONE
                            findViewById<ProgressBar>(R.id.bottomProgress).visibility = View.VISIBLE
                        }, 3000)
                    }
                    // Playing and pausing the leader is copied to the follower. Buffering is
                    // handled the same way as in initPlayer1.
                    VideoView.STATE_PLAYING -> {
                        //播放时恢复另一个的播放
                        findViewById<VideoView>(R.id.videoViewOne).resume()
                    }
                    VideoView.STATE_PAUSED -> {
                        //播放暂停时暂停另一个播放
                        findViewById<VideoView>(R.id.videoViewOne).pause()
                    }
                    VideoView.STATE_BUFFERING -> {
                        showProgressDialog()
                        //缓冲时暂停另一个的播放
                        findViewById<VideoView>(R.id.videoViewOne).pause()
                    }
                    VideoView.STATE_BUFFERED -> {
                        dismissProgressDialog()
                        if (judgePlayerProgressSame()) {
                            //缓冲结束如果两个播放器播放时间是一样的，让另一个继续播放
                            findViewById<VideoView>(R.id.videoViewOne).resume()
                        } else {
                            //缓冲结束如果两个播放器播放时间不一样，那么seekTo让另一个的播放到此播放器的位置
                            seekToSameProgress()
                        }
                    }
                }
            }

            override fun onPlayerStateChanged(playerState: Int) {}
        })

        // doInBackground does no real work. The task only serves as a repeating tick, and each
        // tick's onSuccess is delivered by ThreadUtils on the main thread, where the views can be
        // updated.
        mTask = object : ThreadUtils.SimpleTask<Int>() {
            override fun doInBackground(): Int {
                return 0
            }

            override fun onSuccess(result: Int?) {
                if (findViewById<VideoView>(R.id.videoViewTwo).currentPosition > 0) {
                    findViewById<TextView>(R.id.currTime).text = PlayerUtils.stringForTime(findViewById<VideoView>(R.id.videoViewTwo).currentPosition.toInt())
                }
                if (mDuration > 0) {
                    findViewById<TextView>(R.id.totalTime).text = PlayerUtils.stringForTime(mDuration.toInt())
                }
                if (mDuration > 0) {
                    findViewById<SeekBar>(R.id.playSeekBar).isEnabled = true
                    // Works out the position as a share of the bar. Since max equals mDuration,
                    // pos is the current position itself; for example, 150000 of 600000 with max
                    // 600000 gives 150000.
                    val pos = (findViewById<VideoView>(R.id.videoViewTwo).currentPosition * 1.0 / mDuration * findViewById<SeekBar>(R.id.playSeekBar).max).toInt()
                    findViewById<SeekBar>(R.id.playSeekBar).progress = pos
                    findViewById<ProgressBar>(R.id.bottomProgress).progress = pos
                } else {
                    findViewById<SeekBar>(R.id.playSeekBar).isEnabled = false
                }
                val percent: Int = findViewById<VideoView>(R.id.videoViewTwo).getBufferedPercentage()
                // Buffering at 95 % or more fills the bar to its max; below that the percentage is
                // scaled to the max. For example, 50 % of 600000 gives 300000.
                if (percent >= 95) { //解决缓冲进度不能100%问题
                    findViewById<SeekBar>(R.id.playSeekBar).secondaryProgress = findViewById<SeekBar>(R.id.playSeekBar).max
                    findViewById<ProgressBar>(R.id.bottomProgress).secondaryProgress = findViewById<ProgressBar>(R.id.bottomProgress).max
                } else {
                    // 缓冲百分比换算成与进度条最大值相同的单位
                    val buffered = (percent.toLong() * findViewById<SeekBar>(R.id.playSeekBar).max / 100).toInt()
                    findViewById<SeekBar>(R.id.playSeekBar).secondaryProgress = buffered
                    findViewById<ProgressBar>(R.id.bottomProgress).secondaryProgress = buffered
                }
                // The play icon is refreshed each second from the real player state, so it also
                // catches changes that came from buffering or from the other player.
                if (findViewById<VideoView>(R.id.videoViewTwo).isPlaying){
                    findViewById<ImageView>(R.id.ivPlay).setImageResource(R.mipmap.ic_action_pause)
                } else {
                    findViewById<ImageView>(R.id.ivPlay).setImageResource(R.mipmap.ic_action_play_arrow)
                }
            }
        }
        // Runs the task on a fixed pool of 3 threads, starting after 1 s and repeating every 1 s.
        ThreadUtils.executeByFixedAtFixRate(3, mTask, 1, TimeUnit.SECONDS)

        // Toggles only videoViewTwo. The follower comes along through the PLAYING and PAUSED
        // branches above, and the controls hide again 3 s later.
        findViewById<ImageView>(R.id.ivPlay).setOnClickListener {
            if (findViewById<VideoView>(R.id.videoViewTwo).isPlaying){
                findViewById<VideoView>(R.id.videoViewTwo).pause()
                findViewById<ImageView>(R.id.ivPlay).setImageResource(R.mipmap.ic_action_play_arrow)
            } else {
                findViewById<VideoView>(R.id.videoViewTwo).start()
                findViewById<ImageView>(R.id.ivPlay).setImageResource(R.mipmap.ic_action_pause)
            }
            ThreadUtils.runOnUiThreadDelayed({
                findViewById<LinearLayout>(R.id.bottomContainer).visibility = View.GONE
                findViewById<ProgressBar>(R.id.bottomProgress).visibility = View.VISIBLE
            }, 3000)
        }
        findViewById<SeekBar>(R.id.playSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Changes made by code, such as the task's once-a-second updates, are ignored
                // here; only a user drag updates the time label.
                if (!fromUser) {
                    return
                }
                // Turns bar progress into milliseconds. With max equal to mDuration this is the
                // progress itself, for example 600000 * 150000 / 600000 = 150000.
                val newPosition = mDuration * progress / findViewById<SeekBar>(R.id.playSeekBar).max
                findViewById<TextView>(R.id.currTime).text = PlayerUtils.stringForTime(newPosition.toInt())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // The seek happens only when the finger lifts, and only on the leader; the follower
            // then catches up through its buffering branch.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val newPosition = mDuration * seekBar.progress / findViewById<SeekBar>(R.id.playSeekBar).max
                findViewById<VideoView>(R.id.videoViewTwo).seekTo(newPosition)
            }
        })
    }

    /**
     * Moves videoViewOne to videoViewTwo's current position. Whichever player finished buffering,
     * the pair is always aligned to the leader.
     */
    private fun seekToSameProgress() {
        val position: Long = findViewById<VideoView>(R.id.videoViewTwo).getCurrentPosition()
        findViewById<VideoView>(R.id.videoViewOne).seekTo(position)
    }

    /**
     * Handles the divider drag. DOWN records the start point, and each MOVE passes the offset from
     * that start point to doMove.
     */
    private fun doTouch(event: MotionEvent?) {
        event?.apply {
            val x = event.x.toInt()
            val y = event.y.toInt()
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = x
                    lastY = y
                }
                MotionEvent.ACTION_MOVE -> {
                    val offX = x - lastX
                    val offY = y - lastY
                    doMove(offX, offY)
                }
            }
        }
    }

    private var isShowSmall = false
    private var isShowSmall2 = false

    /**
     * Moves the divider by the offset and gives player 1 the space before it and player 2 the
     * space after it. Pushing the divider near the far edge shrinks videoViewTwo into its tiny
     * screen, and pulling it back restores it.
     */
    private fun doMove(offX: Int, offY: Int) {
        if (ScreenUtils.isLandscape()) {
            // Landscape drags are ignored when the press point lies outside the range 0 to screen
            // width minus divider width.
            if (lastX < 0 || lastX > ScreenUtils.getAppScreenWidth() - findViewById<RelativeLayout>(R.id.rlDrag).width) {
                return
            }
            findViewById<RelativeLayout>(R.id.rlDrag).offsetLeftAndRight(offX)
            val layoutParams1 = findViewById<RelativeLayout>(R.id.rlVideoPlayer1).layoutParams
            // This works out to the divider's x. For example, on a 2000 px wide screen with x at
            // 1200, player 1 gets 1200 and player 2 gets 800.
            layoutParams1.width = ScreenUtils.getAppScreenWidth() - (ScreenUtils.getAppScreenWidth() - findViewById<RelativeLayout>(R.id.rlDrag).x.toInt())
            layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<RelativeLayout>(R.id.rlVideoPlayer1).layoutParams = layoutParams1
            val layoutParams2 = findViewById<RelativeLayout>(R.id.rlVideoPlayer2).layoutParams
            layoutParams2.width = ScreenUtils.getAppScreenWidth() - findViewById<RelativeLayout>(R.id.rlDrag).x.toInt()
            layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<RelativeLayout>(R.id.rlVideoPlayer2).layoutParams = layoutParams2

            // Within 200 px of the right edge, videoViewTwo switches to a 350 by 350 tiny screen,
            // once per crossing thanks to the flag. Moving back out of that zone restores it.
            if (findViewById<RelativeLayout>(R.id.rlDrag).x >= ScreenUtils.getAppScreenWidth() - 200) {
                if (!isShowSmall2){
                    isShowSmall2 = true
                    findViewById<VideoView>(R.id.videoViewTwo).setTinyScreenSize(intArrayOf(350, 350))
                    findViewById<VideoView>(R.id.videoViewTwo).startTinyScreen()
                    findViewById<VideoView>(R.id.videoViewTwo).visibility = View.GONE
                }
            } else {
                if (isShowSmall2){
                    isShowSmall2 = false
                    findViewById<VideoView>(R.id.videoViewTwo).stopTinyScreen()
                    findViewById<VideoView>(R.id.videoViewTwo).visibility = View.VISIBLE
                }
            }
        } else if (ScreenUtils.isPortrait()) {
            // A portrait resize happens only when the press point's y lies between 0 and the
            // screen height. Unlike the landscape branch, the tiny-screen check below runs either
            // way.
            if (lastY >= 0 && lastY <= ScreenUtils.getAppScreenHeight()) {
                findViewById<RelativeLayout>(R.id.rlDrag).offsetTopAndBottom(offY)
                val layoutParams1 = findViewById<RelativeLayout>(R.id.rlVideoPlayer1).layoutParams
                layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT
                // This works out to the divider's y. For example, with a height of 2000 and y at
                // 900, player 1 gets 900 and player 2 gets 1100.
                layoutParams1.height = ScreenUtils.getAppScreenHeight() - (ScreenUtils.getAppScreenHeight() - findViewById<RelativeLayout>(R.id.rlDrag).y.toInt())
                findViewById<RelativeLayout>(R.id.rlVideoPlayer1).layoutParams = layoutParams1
                val layoutParams2 = findViewById<RelativeLayout>(R.id.rlVideoPlayer2).layoutParams
                layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams2.height = ScreenUtils.getAppScreenHeight() - findViewById<RelativeLayout>(R.id.rlDrag).y.toInt()
                findViewById<RelativeLayout>(R.id.rlVideoPlayer2).layoutParams = layoutParams2
            }
            // Same tiny-screen switch as in landscape, but measured from the bottom edge and
            // tracked by its own flag.
            if (findViewById<RelativeLayout>(R.id.rlDrag).y >= ScreenUtils.getAppScreenHeight() - 200) {
                if (!isShowSmall){
                    isShowSmall = true
                    findViewById<VideoView>(R.id.videoViewTwo).setTinyScreenSize(intArrayOf(350, 350))
                    findViewById<VideoView>(R.id.videoViewTwo).startTinyScreen()
                    findViewById<VideoView>(R.id.videoViewTwo).visibility = View.GONE
                }
            } else {
                if (isShowSmall){
                    isShowSmall = false
                    findViewById<VideoView>(R.id.videoViewTwo).stopTinyScreen()
                    findViewById<VideoView>(R.id.videoViewTwo).visibility = View.VISIBLE
                }
            }
        }

    }

    /**
     * Leaves any tiny-screen mode, clearing both flags, and gives each player half of the app
     * screen's width in landscape or half of its height in portrait. It runs after every rotation.
     */
    private fun reSet() {
        if (isShowSmall || isShowSmall2) {
            isShowSmall = false
            isShowSmall2 = false
            findViewById<VideoView>(R.id.videoViewTwo).stopTinyScreen()
            findViewById<VideoView>(R.id.videoViewTwo).visibility = View.VISIBLE
        }
        if (ScreenUtils.isLandscape()){
            // Moves the divider by half the screen size in the current orientation, matching the
            // half-and-half player sizes set just below.
            findViewById<RelativeLayout>(R.id.rlDrag).offsetTopAndBottom(ScreenUtils.getAppScreenWidth() / 2)
            val layoutParams1 = findViewById<RelativeLayout>(R.id.rlVideoPlayer1).layoutParams
            layoutParams1.width = ScreenUtils.getAppScreenWidth() / 2
            layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<RelativeLayout>(R.id.rlVideoPlayer1).layoutParams = layoutParams1
            val layoutParams2 = findViewById<RelativeLayout>(R.id.rlVideoPlayer2).layoutParams
            layoutParams2.width = ScreenUtils.getAppScreenWidth() / 2
            layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<RelativeLayout>(R.id.rlVideoPlayer2).layoutParams = layoutParams2
        } else {
            findViewById<RelativeLayout>(R.id.rlDrag).offsetTopAndBottom(ScreenUtils.getAppScreenHeight() / 2)
            val layoutParams1 = findViewById<RelativeLayout>(R.id.rlVideoPlayer1).layoutParams
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams1.height = ScreenUtils.getAppScreenHeight() / 2
            findViewById<RelativeLayout>(R.id.rlVideoPlayer1).layoutParams = layoutParams1
            val layoutParams2 = findViewById<RelativeLayout>(R.id.rlVideoPlayer2).layoutParams
            layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams2.height = ScreenUtils.getAppScreenHeight() / 2
            findViewById<RelativeLayout>(R.id.rlVideoPlayer2).layoutParams = layoutParams2
        }
    }
}

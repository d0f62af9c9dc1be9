/*
 * Shows one chat picture full screen as the target of a shared-element transition. The image view
 * gets the transition name, the picture loads from the url extra over a placeholder, and the
 * progress bar hides whether the load succeeds or fails. A tap or Back returns the same url as the
 * result and plays the reverse transition.
 */
package com.ixlavia.im.ui

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.R
import com.ixlavia.im.util.ChatUtils
import com.ixlavia.im.util.CloudImageApplyListener
import com.ixlavia.im.view.WebImageView

/**
 * One chat picture full screen, opened by ChatUtils.startPhotoActivity with the extra "url" and
 * the shared element "imageSenseView". A tap or Back closes it and hands the url back, so the chat
 * screen can find the view to return the transition to.
 */
class PhotoVewActivity : BaseActivity() {

    private val url: String? by lazy { intent.getStringExtra("url") }

    override fun setLayoutId(): Int = R.layout.activity_single_photoview

    override fun initView(savedInstanceState: Bundle?) {
        val photoView = findViewById<WebImageView>(R.id.photoView)
        // This name has to match the one used by the opening screen, or the shared element does
        // not animate.
        ViewCompat.setTransitionName(photoView, "imageSenseView")
        val progressBar = findViewById<ProgressBar>(R.id.loadImageProgressbar)
        photoView.load(ChatUtils.getChatFileUrl(url), R.drawable.def_chat_image_background, 0f, object : CloudImageApplyListener {
            override fun onImageApplySucceed(key: Any?, target: ImageView, resource: BitmapDrawable?) {
                progressBar.visibility = View.GONE
            }

            override fun onImageApplyFailure(key: Any?, target: ImageView) {
                progressBar.visibility = View.GONE
            }
        })
        photoView.setOnClickListener { onBackPressed() }
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        // The result is set before finishing, so the chat screen receives it when the transition
        // returns.
        setResult(RESULT_OK, Intent().putExtra("url", url))
        supportFinishAfterTransition()
    }
}

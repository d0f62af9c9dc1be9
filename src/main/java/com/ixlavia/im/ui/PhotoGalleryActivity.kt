/*
 * Full-screen pager over a list of chat pictures. The list and start index come from the intent,
 * and each page is inflated on demand with a progress bar that hides once loading ends either way.
 * A counter shows the position over the total.
 */
package com.ixlavia.im.ui

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.SNSImage
import com.ixlavia.im.ui.adapter.GalleryViewPager
import com.ixlavia.im.util.ChatUtils
import com.ixlavia.im.util.CloudImageApplyListener
import com.ixlavia.im.view.WebImageView

/**
 * The pictures of a chat side by side, opened by ChatUtils.startGalleryPhotoActivity with the list
 * (extra SNSImage::class.java.name) and the index to start at ("ATTR_INDEX"). Each page shows the
 * original picture (the cached copy when there is one); a tap closes the gallery.
 */
class PhotoGalleryActivity : BaseActivity() {

    /**
     * A missing extra gives an empty list, so the pager has no pages.
     */
    private val images: List<SNSImage> by lazy {
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra(SNSImage::class.java.name) as List<SNSImage>?) ?: emptyList()
    }

    override fun setLayoutId(): Int = R.layout.activity_gallery_photoview

    override fun initView(savedInstanceState: Bundle?) {
        val viewPager = findViewById<GalleryViewPager>(R.id.viewPager)
        val indexView = findViewById<TextView>(R.id.tipText)
        viewPager.adapter = GalleryAdapter()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indexView.text = "${position + 1}/${images.size}"
            }
        })
        // The index is clamped into the list: 5 pictures with ATTR_INDEX 7 start at 4 and show
        // "5/5"; an empty list uses 0.
        val index = intent.getIntExtra("ATTR_INDEX", 0).coerceIn(0, maxOf(images.size - 1, 0))
        // Set directly, because opening at page 0, which is already current, fires no
        // onPageSelected.
        indexView.text = "${index + 1}/${images.size}"
        viewPager.currentItem = index
    }

    override fun initData() {
    }

    private inner class GalleryAdapter : PagerAdapter() {
        override fun getCount(): Int = images.size

        /**
         * Each page view is its own key object, since instantiateItem returns it.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Inflated without attaching, then added by hand below, and removed again in
            // destroyItem.
            val page = LayoutInflater.from(container.context)
                .inflate(R.layout.layout_progressbar_photoview, container, false)
            val photoView = page.findViewById<WebImageView>(R.id.photoView)
            val progressBar = page.findViewById<ProgressBar>(R.id.loadImageProgressbar)
            // The progress bar hides on success and on failure alike, so a failed load does not
            // leave it spinning.
            photoView.load(ChatUtils.getChatFileUrl(images[position].file), R.drawable.def_chat_image_background, 0f,
                object : CloudImageApplyListener {
                    override fun onImageApplySucceed(key: Any?, target: ImageView, resource: BitmapDrawable?) {
                        progressBar.visibility = View.GONE
                    }

                    override fun onImageApplyFailure(key: Any?, target: ImageView) {
                        progressBar.visibility = View.GONE
                    }
                })
            photoView.setOnClickListener { finish() }
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}

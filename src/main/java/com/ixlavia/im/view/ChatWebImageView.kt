/*
 * Shows a chat image message as a card: initViews sizes the inner image from the thumbnail's
 * aspect ratio, shows a loading spinner, and loads the local copy for the current user's own
 * messages or the remote file otherwise, with this view as the load listener. The load callbacks
 * hide the spinner on success or failure. Upload progress reaches onProgress and is forwarded to
 * the CircleProgressView, which must be supplied through setUploadProgressView first.
 */
package com.ixlavia.im.view

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.ixlavia.im.R
import com.ixlavia.im.data.bean.SNSChatImage
import com.ixlavia.im.data.db.ChatMessage
import com.ixlavia.im.util.ChatUtils
import com.ixlavia.im.util.CloudImageApplyListener
import com.ixlavia.im.util.OnTransmitProgressListener
import com.tencent.mmkv.MMKV

class ChatWebImageView(context: Context, attrs: AttributeSet) : CardView(context, attrs, 0), View.OnClickListener,
    OnTransmitProgressListener,CloudImageApplyListener {

    private lateinit var image: WebImageView
    private lateinit var uploadProgressView: CircleProgressView
    /**
     * Thumbnail key from the image bean; it is also the view tag and the source of the local file
     * path.
     */
    private var key:String?=null
    private var message: ChatMessage?=null
    private lateinit var progressbar:View
    override fun onFinishInflate() {
        super.onFinishInflate()
        image = findViewById(R.id.image)
        progressbar = findViewById(R.id.loadImageProgressbar)

    }
    fun setUploadProgressView(progressView:CircleProgressView){
        uploadProgressView=progressView
    }
    fun initViews(image:SNSChatImage, message: ChatMessage){
        this.message=message
        this.key=image.thumb
        val imagelocalpath= ChatUtils.getChatFileUrl(key)
        progressbar.visibility=View.VISIBLE
        tag = key
        val size = resources.getDimensionPixelOffset(R.dimen.chat_thumbnail_min_side)
        // The shorter side is pinned to the minimum thumbnail size and the other side is scaled by
        // the aspect ratio: with size 100, tw 400 and th 200 the image becomes 200 by 100. tw and
        // th must be nonzero.
        if (image.tw > image.th) {
            this.image.layoutParams = FrameLayout.LayoutParams(size * image.tw / image.th,
                size)
        } else {
            this.image.layoutParams = FrameLayout.LayoutParams(size,
                size * image.th / image.tw)
        }
        //判断是否是自己发送的消息,通过判断 ChatMessage 中的sender属性
        val userId: String? = MMKV.defaultMMKV().getString(
            "UserId",
            ""
        )

        if(message.sender==userId){
            this.image.load(imagelocalpath,R.drawable.def_chat_image_background,0f,this)
        }else{
            this.image.load(image.file,R.drawable.def_chat_image_background,0f,this)
        }

    }

    override fun onClick(view: View) {
        val newIntent = Intent("com.ixlavia.app.ACTION_CHAT_IMAGE_CLICKED")
        newIntent.putExtra(ChatMessage.NAME, message)
        ChatUtils.sendLocalBroadcast(newIntent)
    }

    /**
     * Routes failure through the success path so the spinner is hidden either way.
     */
    override fun onImageApplyFailure(tag: Any?, imageView: ImageView){
        onImageApplySucceed(tag,imageView,null)
    }

    override fun onImageApplySucceed(tag: Any?, imageView: ImageView, resource: BitmapDrawable?) {
        val p = imageView.parent
        p as ChatWebImageView
        p.progressbar.visibility=View.GONE
    }

    override fun onProgress(progress: Float) {
        uploadProgressView.setProgress(progress.toInt())
        // At 100 or more the ring is hidden; at exactly 0 its visibility is left unchanged.
        if (progress >= 100) {
            uploadProgressView.visibility = View.GONE
        } else if (progress > 0) {
            uploadProgressView.visibility = View.VISIBLE
        }
    }

}

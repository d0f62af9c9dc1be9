/*
 * Collects the chat module's shared helpers: turning cached files into shareable URIs, local and
 * app-scoped broadcasts, permission checks, and launching the camera, photo, gallery, video and
 * call screens. The main data path is makeVideo, which resolves a picked URI to a file with
 * getFile, copies it into the video cache, and then reads duration, thumbnail and orientation from
 * that copy. Broadcast and URI helpers all go through BaseApplication.CONTEXT, so they need the
 * application to be set up first. The object keeps no state of its own; the only state it writes
 * is the camera output path it gives to ChatGlobal.
 */
package com.ixlavia.im.util

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.ixlavia.base.BaseActivity
import com.ixlavia.base.BaseApplication
import com.ixlavia.base.BaseConstants
import com.ixlavia.im.app.ChatConstant
import com.ixlavia.im.app.ChatGlobal
import com.ixlavia.im.data.bean.SNSImage
import com.ixlavia.im.data.bean.SNSVideo
import com.ixlavia.im.data.db.ChatFriend
import com.ixlavia.im.data.db.ChatMessageSource
import com.ixlavia.im.ui.PhotoGalleryActivity
import com.ixlavia.im.ui.PhotoVewActivity
import com.ixlavia.im.ui.VideoCallingActivity
import com.ixlavia.im.ui.VideoIncomingCallActivity
import com.ixlavia.im.ui.VideoPlayerActivity
import com.ixlavia.im.ui.VoiceCallingActivity
import com.ixlavia.im.ui.VoiceIncomingCallActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException
import java.io.Serializable

object ChatUtils {

    /**
     *万能Uri
     */
    fun getUriFromFile(file:File) : Uri{
        val fileUri:Uri
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            fileUri = FileProvider.getUriForFile(BaseApplication.CONTEXT,"com.app.eelearn.fileprovider",file)
        }else{
            fileUri = Uri.fromFile(file)
        }
        return fileUri
    }

    /**
     * An existing file is left untouched; otherwise the missing parent directories are created and
     * then an empty file, and an IOException is only printed, so the caller cannot tell whether
     * the file now exists.
     */
    fun createFileQuietly(file: File){
        if(!file.exists()) {
            try {
                FileUtils.forceMkdirParent(file)
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Looks for the key as a file name in the image cache first and then in the video cache, and
     * returns the URI string of the first match; if neither exists the key itself is returned
     * unchanged, and a null key gives null.
     */
    fun getChatFileUrl(key: String?) : String? {
        if(key == null) return null
        val file01 = File(BaseConstants.CACHE_DIR_IMAGE,key)
        if(file01.exists())return getUriFromFile(file01).toString()

        val file02 = File(BaseConstants.CACHE_DIR_VIDEO,key)
        if(file02.exists())return getUriFromFile(file02).toString()

        return key
    }

    /**
     * Must get the same receiver instance that was passed to registerLocalReceiver; the local
     * manager only delivers broadcasts within this process.
     */
    fun unregisterLocalReceiver(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(BaseApplication.CONTEXT).unregisterReceiver(receiver)
    }

    fun registerLocalReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        LocalBroadcastManager.getInstance(BaseApplication.CONTEXT).registerReceiver(receiver, filter)
    }

    /**
     * Measures a view that may not be laid out yet, so its measured size can be read afterwards; a
     * view without layout params is treated as MATCH_PARENT by WRAP_CONTENT.
     */
    fun measureView(child: View) {
        var p = child.getLayoutParams()
        if (p == null) {
            p = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // A parent spec of 0 is UNSPECIFIED with size 0, so a fixed width in the params stays
        // exact and MATCH_PARENT or WRAP_CONTENT leave the width unconstrained.
        val childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width)
        val lpHeight = p.height
        var childHeightSpec: Int
        // Only a positive height is fixed: a height of 48 gives EXACTLY 48, while MATCH_PARENT
        // (-1) or WRAP_CONTENT (-2) lets the view pick its own height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY)
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
        child.measure(childWidthSpec, childHeightSpec)
    }

    fun sendLocalBroadcast(intent: Intent) {
        LocalBroadcastManager.getInstance(BaseApplication.CONTEXT).sendBroadcast(intent)
    }

    fun isInBackground() :Boolean {
        return !AppUtils.isAppForeground()
    }

    /**
     * Assumes the video name ends in a four-character extension: "abc.mp4" becomes "abc.jpg" in
     * the video cache, and a name shorter than four characters throws.
     */
    fun getVideoThumbnailFile(video: File) : File {
        val thumbnail = getVideoThumbnail(video)
        val fileName = video.name.substring(0, video.name.length - 4) + ".jpg"
        val thumbnailFile = File(BaseConstants.CACHE_DIR_VIDEO, fileName)
        ChatBitmapUtils.saveVideoThumbBitmap2File(thumbnail, thumbnailFile)
        return thumbnailFile
    }

    private fun getVideoThumbnail(video: File) : Bitmap{
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(video.absolutePath)
        return retriever.frameAtTime
    }

    fun hasCameraPermissions(context: Context) : Boolean {
        return XXPermissions.isGranted(context, Manifest.permission.CAMERA)
    }

    fun hasStoragePermissions(context: Context) : Boolean {
        return XXPermissions.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /***
     * 发送全局广播
     */
    fun sendGlobalBroadcast(intent: Intent) {
        intent.setPackage(AppUtils.getAppPackageName())
        BaseApplication.CONTEXT.sendBroadcast(intent)
    }

    /**
     * A bitmap drawable's own bitmap is returned as-is, and a vector is drawn at its intrinsic
     * size into a new ARGB_8888 bitmap. A null or unsupported drawable reaches the else branch and
     * throws.
     */
    fun getBitmapForResource(context: Context, id: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, id)
        return when (drawable) {
            is BitmapDrawable -> {
                drawable.bitmap
            }
            is VectorDrawable, is VectorDrawableCompat -> {
                val bitmap = Bitmap.createBitmap(drawable!!.intrinsicWidth, drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable?.setBounds(0, 0, canvas.width, canvas.height)
                drawable?.draw(canvas)
                bitmap
            }
            else -> throw IllegalArgumentException("unsupported drawable type")
        }
    }

    fun startCameraActivity(activity: BaseActivity) {
        XXPermissions.with(activity)
            .permission(Manifest.permission.CAMERA)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // The file is named by the current time in milliseconds, so each capture gets
                    // its own name.
                    val photoGraphFile = File(BaseConstants.CACHE_DIR_IMAGE + "/" + System.currentTimeMillis() + ".jpg")
                    // The path is stored before launch because, with EXTRA_OUTPUT set, the camera
                    // writes to this file and the RESULT_CAMERA result does not carry the image.
                    ChatGlobal.setPhotoGraphFilePath(photoGraphFile.absolutePath)
                    val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    capture.putExtra("orientation", 0)
                    // The grant flags let the camera app write through the content URI made by
                    // getUriFromFile.
                    capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, getUriFromFile(photoGraphFile))
                    try {
                        activity.startActivityForResult(capture, ChatConstant.RESULT_CAMERA)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }

                // A denied permission does nothing, so the camera simply does not open.
                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {

                }
            })
    }

    fun startPhotoActivity(context: Context, url: String, target: View) {
        val intent = Intent(context, PhotoVewActivity::class.java)
        intent.putExtra("url", url)
        startSceneTransitionActivity(context, target, intent)
    }

    /**
     * With an Activity the target view is shared under the name "imageSenseView", which the
     * started screen must use as its transition name; any other context starts the screen without
     * animation.
     */
    private fun startSceneTransitionActivity(context: Context, target: View, intent: Intent) {
        if (context is Activity) {
            ActivityCompat.startActivity(context, intent,
                ActivityOptions.makeSceneTransitionAnimation(context, target, "imageSenseView")
                    .toBundle())
        } else {
            ActivityCompat.startActivity(context, intent, null)
        }
    }

    /**
     * The later checks override the earlier ones, so the last match wins: VoiceIncomingCall over
     * VoiceCalling over VideoIncomingCall, and VideoCallingActivity only when none of them is in
     * the stack. For example, with both incoming screens in the stack, the voice one is started.
     */
    fun startCallVideoActivity(context: Context, source: ChatMessageSource) {
        val intent = Intent(context, VideoCallingActivity::class.java)
        if (ActivityUtils.isActivityExistsInStack(VideoIncomingCallActivity::class.java!!)) {
            intent.setClass(context, VideoIncomingCallActivity::class.java!!)
        }
        if (ActivityUtils.isActivityExistsInStack(VoiceCallingActivity::class.java!!)) {
            intent.setClass(context, VoiceCallingActivity::class.java!!)
        }
        if (ActivityUtils.isActivityExistsInStack(VoiceIncomingCallActivity::class.java!!)) {
            intent.setClass(context, VoiceIncomingCallActivity::class.java!!)
        }
        intent.putExtra(ChatFriend::class.java.name, source)
        // NEW_TASK lets this be started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Uses the same last-match-wins order as startCallVideoActivity: VoiceIncomingCall, then
     * VideoCalling, then VideoIncomingCall, with VoiceCallingActivity as the default. The source
     * is stored under ChatFriend's class name.
     */
    fun startCallAudioActivity(context: Context, source: ChatMessageSource) {
        val intent = Intent(context, VoiceCallingActivity::class.java)
        if (ActivityUtils.isActivityExistsInStack(VideoIncomingCallActivity::class.java!!)) {
            intent.setClass(context, VideoIncomingCallActivity::class.java!!)
        }
        if (ActivityUtils.isActivityExistsInStack(VideoCallingActivity::class.java!!)) {
            intent.setClass(context, VideoCallingActivity::class.java!!)
        }
        if (ActivityUtils.isActivityExistsInStack(VoiceIncomingCallActivity::class.java!!)) {
            intent.setClass(context, VoiceIncomingCallActivity::class.java!!)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(ChatFriend::class.java.name, source)
        context.startActivity(intent)
    }

    /**
     * Unlike startPhotoActivity, the context is cast to Activity, so a non-Activity context throws
     * ClassCastException.
     */
    fun startVideoActivity(context: Context, bean: SNSVideo, target: View) {
        val intent = Intent(context, VideoPlayerActivity::class.java)
        intent.putExtra(SNSVideo::class.java.name, bean)
        ActivityCompat.startActivity(context, intent,
            ActivityOptions.makeSceneTransitionAnimation(context as Activity, target, "imageSenseView")
                .toBundle())
    }

    fun startGalleryPhotoActivity(context: Context, bean: List<SNSImage>, index: Int) {
        val intent = Intent(context, PhotoGalleryActivity::class.java)
        // The cast needs a serializable list implementation such as ArrayList, or it throws
        // ClassCastException.
        intent.putExtra(SNSImage::class.java.name, bean as Serializable)
        intent.putExtra("ATTR_INDEX", index)
        ActivityCompat.startActivity(context, intent, null)
    }

    /**
     * Matches these two exact strings only, so "video/quicktime" or upper-case variants give
     * false.
     */
    fun isVideoMimeType(mimeType: String?): Boolean {
        return "video/mp4" == mimeType || "video/3gp" == mimeType
    }

    /**
     * The copy must happen before any metadata is read, because duration, size, thumbnail and mode
     * all come from the cached copy. The copy is named by a new UUID with ".mp4", and its
     * thumbnail becomes the same UUID with ".jpg". Duration is stored in whole seconds, so 2,500
     * ms becomes 2. A failed copy is only printed, which leaves duration and size at 0.
     */
    fun makeVideo(uri: Uri): SNSVideo {
        val video = SNSVideo()
        val old = getFile(uri)
        val new = File(BaseConstants.CACHE_DIR_VIDEO, ChatStringUtils.getUUID() + ".mp4")
        copyFile(old, new)
        video.duration = getVideoDuration(new) / 1000
        video.size = new.length()
        video.video = new.name
        video.image = getVideoThumbnailFile(new).name
        video.mode = getVideoMode(new)
        video.file = old.absolutePath
        return video
    }

    /**
     * Resolves a content URI to its file path via the media DATA column; if the query yields no
     * path the URI path is used directly, which only suits file URIs.
     */
    fun getFile(uri: Uri): File {
        //android 多媒体数据库的列名
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        //查询多媒体数据库
        val cursor = BaseApplication.CONTEXT.contentResolver.query(uri, filePathColumn, null, null, null)
        var path: String? = null
        if (cursor != null) {
            try {
                //将指针移到第一行
                if (cursor.moveToFirst()) {
                    //返回字符串所在的位置索引
                    val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                    //通过字符串所在的位置索引，获取到字符串的具体值
                    if (columnIndex >= 0) path = cursor.getString(columnIndex)
                }
            } finally {
                //释放，关闭cursor对象
                cursor.close()
            }
        }
        // With no path from the query, the URI's own path is used, and a URI without a path throws
        // NullPointerException.
        return File(path ?: uri.path!!)
    }

    /**
     * IOException is printed and swallowed, so a failed copy leaves the target missing or partial
     * with no signal to the caller.
     */
    fun copyFile(sourceFile: File, targetFile: File) {
        try {
            FileUtils.copyFile(sourceFile, targetFile)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    //获取视频时长，单位毫秒
    fun getVideoDuration(file: File): Int {
        // Any failure, including missing metadata that makes parseInt throw, falls through to a
        // return of 0.
        try {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(file.absolutePath)
            return Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0
    }

    /**
     * Returns 0 only for landscape frames: rotation 0 or 180 with width greater than height.
     * 1920x1080 at rotation 0 gives 0; at rotation 90 it is shown as portrait and gives 1. Any
     * metadata failure also gives 1.
     */
    private fun getVideoMode(uri: File): Byte {
        var mode = 1
        try {
            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(uri.absolutePath)
            val rotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION))
            val width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
            val height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
            val final = (rotation == 0 || rotation == 180) && width > height
            if (final) mode = 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return mode.toByte()
    }

    /**
     * Exact, case-sensitive match against four types, so "image/webp" gives false.
     */
    fun isImageMimeType(mimeType: String?): Boolean {
        return "image/jpeg" == mimeType || "image/jpg" == mimeType || "image/gif" == mimeType || "image/png" == mimeType
    }
}

/*
 * Writes bitmaps to local files for chat messages: video first frames and image thumbnails as JPEG
 * at quality 80, and map snapshots as PNG. All three go through save, which prepares the file and
 * compresses into a stream that use closes. An IOException is printed and swallowed.
 */
package com.ixlavia.im.util

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 把图片保存到本地缓存文件 (写入失败只记录日志)
 */
object ChatBitmapUtils {

    /**
     * 缩略图的长边 (像素)
     */
    private const val THUMB_MAX_SIDE = 320

    /**
     * 视频首帧，JPEG
     */
    @JvmStatic
    fun saveVideoThumbBitmap2File(bitmap: Bitmap, file: File) {
        save(bitmap, file, Bitmap.CompressFormat.JPEG, 80)
    }

    /**
     * 按比例缩小到长边不超过 [THUMB_MAX_SIDE] 后保存为 JPEG，返回缩略图 (调用者取其宽高)
     */
    @JvmStatic
    fun saveImageThumbBitmap2File(bitmap: Bitmap, file: File): Bitmap {
        // The image is scaled by its longer side and keeps its aspect ratio: 1280x720 gives
        // 320x180. Math.max(1, …) stops a very thin image such as 2000x3 from reaching zero
        // height. A bitmap already within 320 is saved and returned unchanged.
        val side = Math.max(bitmap.width, bitmap.height)
        val thumb = if (side <= THUMB_MAX_SIDE) bitmap else Bitmap.createScaledBitmap(bitmap,
            Math.max(1, bitmap.width * THUMB_MAX_SIDE / side), Math.max(1, bitmap.height * THUMB_MAX_SIDE / side), true)
        save(thumb, file, Bitmap.CompressFormat.JPEG, 80)
        return thumb
    }

    /**
     * 位置消息的地图截图，PNG
     */
    @JvmStatic
    fun saveMapBitmap2File(bitmap: Bitmap, file: File) {
        // PNG is lossless, so the quality value of 100 does not change the output.
        save(bitmap, file, Bitmap.CompressFormat.PNG, 100)
    }

    private fun save(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat, quality: Int) {
        ChatUtils.createFileQuietly(file)
        try {
            FileOutputStream(file).use { bitmap.compress(format, quality, it) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}

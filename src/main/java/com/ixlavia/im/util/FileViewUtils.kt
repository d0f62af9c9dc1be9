/*
 * Maps a file name to a drawable by its extension, and builds an ACTION_VIEW intent for a local
 * file. Both use the same private extension helper, so the icon and the MIME type always agree on
 * how a name is split.
 */
package com.ixlavia.im.util

import android.content.Intent
import android.webkit.MimeTypeMap
import com.ixlavia.im.R
import java.io.File
import java.util.Locale

/**
 * 按文件扩展名给出图标，以及用其他应用打开本地文件的 Intent
 */
object FileViewUtils {

    /**
     * Takes the text after the last dot in lower case: "Report.PDF" gives "pdf" and "a.tar.gz"
     * gives "gz". A null name or one with no dot gives "", which falls to the default icon.
     */
    private fun extension(name: String?): String {
        if (name == null || !name.contains(".")) return ""
        return name.substring(name.lastIndexOf(".") + 1).lowercase(Locale.ROOT)
    }

    fun getFileIcon(name: String?): Int {
        return when (extension(name)) {
            "doc", "docx" -> R.drawable.icon_file_doc
            "xls", "xlsx" -> R.drawable.icon_file_xls
            "ppt", "pptx" -> R.drawable.icon_file_ppt
            "pdf" -> R.drawable.icon_file_pdf
            "txt", "log" -> R.drawable.icon_file_txt
            "zip", "7z" -> R.drawable.icon_file_zip
            "rar" -> R.drawable.icon_file_rar
            "jpg", "jpeg" -> R.drawable.icon_file_jpg
            "png", "bmp", "webp" -> R.drawable.icon_file_png
            "gif" -> R.drawable.icon_file_gif
            "mp3", "wav", "amr", "aac", "m4a" -> R.drawable.icon_file_mp3
            "htm", "html" -> R.drawable.icon_file_html
            else -> R.drawable.icon_file_def
        }
    }

    /**
     * 以文件的 MIME 类型（未知时为任意类型）查看本地文件，授予读权限，可在非 Activity 上下文启动
     */
    fun getFileIntent(path: String): Intent {
        val file = File(path)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(file.name)) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW)
        // The file is passed through ChatUtils.getUriFromFile, and the read grant added below
        // applies to that URI.
        intent.setDataAndType(ChatUtils.getUriFromFile(file), type)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }
}

/*
 * Lets the user walk shared storage and pick one file to send. Once the read permission is
 * granted, it lists the storage root. A tap on a folder lists that folder and keeps it in current,
 * and back climbs to the parent until the root. A tap on a file checks its size, wraps it in a
 * ChatFile and ends the screen with RESULT_OK.
 */
package com.ixlavia.im.ui

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.ixlavia.base.BaseActivity
import com.ixlavia.im.R
import com.ixlavia.im.app.ChatConstant
import com.ixlavia.im.data.bean.ChatFile
import com.ixlavia.im.util.FileViewUtils
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import java.io.File

/**
 * 选择文件：browses the shared storage from its root, folders first; picking a file returns it as a
 * ChatFile (name, path, size) under the extra ChatFile::class.java.name, as the chat screens read
 * it for request code 3. Files over ChatConstant.MAX_SEND_FILE_SIZE cannot be picked.
 */
class FileChoiceActivity : BaseActivity() {

    /**
     * Resolved on first use; onBackPressed compares current with it to stop climbing.
     */
    private val root: File by lazy { Environment.getExternalStorageDirectory() }
    /**
     * The folder on screen; it stays null until the first listing, and while it is null, back just
     * leaves.
     */
    private var current: File? = null
    private val mAdapter by lazy { FileAdapter() }

    override fun setLayoutId(): Int = R.layout.activity_filechoice

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                onBackPressed()
            }
        }
        // Taps are routed by kind: folders reopen the list, and files end the choice.
        mAdapter.setOnItemClickListener { _, _, position ->
            val file = mAdapter.getItem(position)
            if (file.isDirectory) {
                openDirectory(file)
            } else {
                onFileChosen(file)
            }
        }
        findViewById<RecyclerView>(R.id.fileListView).adapter = mAdapter
    }

    override fun initData() {
        // Listing starts only once the permission is granted; on denial a toast shows and the list
        // stays empty.
        XXPermissions.with(this)
            .permission("android.permission.READ_EXTERNAL_STORAGE")
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    openDirectory(root)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    showToast("没有读取文件的权限")
                }
            })
    }

    private fun openDirectory(dir: File) {
        current = dir
        findViewById<TextView>(R.id.path).text = dir.absolutePath
        // listFiles gives null for an unreadable folder, which is shown as an empty list; hidden
        // entries are dropped.
        val children = dir.listFiles()?.filter { !it.isHidden } ?: emptyList()
        // Folders come first, since false sorts before true, then names ignoring case: [b.txt,
        // folder Docs, a.txt] becomes [Docs, a.txt, b.txt].
        mAdapter.setList(children.sortedWith(compareBy<File>({ !it.isDirectory }, { it.name.lowercase() })))
    }

    private fun onFileChosen(file: File) {
        // Only a strictly larger file fails, so a file of exactly MAX_SEND_FILE_SIZE bytes is
        // accepted.
        if (file.length() > ChatConstant.MAX_SEND_FILE_SIZE) {
            showToast("文件不能超过${ConvertUtils.byte2FitMemorySize(ChatConstant.MAX_SEND_FILE_SIZE)}")
            return
        }
        val chatFile = ChatFile()
        chatFile.name = file.name
        chatFile.path = file.absolutePath
        chatFile.size = file.length()
        val intent = Intent()
        intent.putExtra(ChatFile::class.java.name, chatFile)
        setResult(RESULT_OK, intent)
        finish()
    }

    /** Back goes up one folder until the root, then leaves. */
    override fun onBackPressed() {
        val dir = current
        // Climbs only while above the root and a parent exists; at the root, or before any
        // listing, the screen closes.
        if (dir != null && dir != root && dir.parentFile != null) {
            openDirectory(dir.parentFile!!)
        } else {
            super.onBackPressed()
        }
    }

    private class FileAdapter : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_filechoose) {
        override fun convert(holder: BaseViewHolder, item: File) {
            holder.setText(R.id.fileName, item.name)
            if (item.isDirectory) {
                holder.getView<ImageView>(R.id.fileIcon).setImageResource(R.drawable.icon_folder)
                // The entry count comes straight from listFiles, and is 0 when it returns null.
                holder.setText(R.id.fileSize, "${item.listFiles()?.size ?: 0}项")
            } else {
                holder.getView<ImageView>(R.id.fileIcon).setImageResource(FileViewUtils.getFileIcon(item.name))
                holder.setText(R.id.fileSize, FileUtils.getSize(item))
            }
        }
    }
}

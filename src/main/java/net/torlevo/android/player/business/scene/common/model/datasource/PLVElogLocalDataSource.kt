/*
 * Stores ELOG strings as timestamp-named txt files under log/torlevo/mediaPlayer in the app's
 * external files directory, and prunes that folder. The first touch of the object starts a
 * background job that deletes txt files older than 30 days. Each save writes one new file, then
 * may launch a job that removes the oldest txt files once the folder exceeds 500 entries. If the
 * external directory is unavailable, the path is null and every operation does nothing.
 */
package net.torlevo.android.player.business.scene.common.model.datasource

import com.pelrinex.foundationsdk.utils.PLVAppUtils
import com.pelrinex.foundationsdk.utils.PLVTimeUnit
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.torlevo.android.player.business.scene.common.coroutine.PLVMediaPlayerGlobalCoroutineScope
import okio.buffer
import okio.sink

/**
 *  主要功能: 播放器 ELOG 本地数据源，负责 ELOG 信息的本地缓存
 */
object PLVElogLocalDataSource {

    private const val MAX_LOG_FILE_COUNT = 500

    private val LOG_FILE_SAVE_DURATION = PLVTimeUnit.days(30)

    private val externalFilesPath = PLVAppUtils.getApp()?.getExternalFilesDir(null)?.absolutePath

    private val localLogDirectory = this.externalFilesPath?.let { root ->
        StringBuilder(root)
            .append(File.separator)
            .append("log")
            .append(File.separator)
            .append("torlevo")
            .append(File.separator)
            .append("mediaPlayer")
            .toString()
    }

    init {
        this.removeOutdatedLogFile()
    }

    /**
     *  保存时间超过 30 天的文件将会被删除
     */
    private fun removeOutdatedLogFile() {
        this.localLogDirectory?.also { localLogDirectory ->
            PLVMediaPlayerGlobalCoroutineScope.launch(Dispatchers.IO) {
                // walkTopDown also descends into subfolders. The cutoff is recomputed for each
                // file, so a file last modified 31 days ago falls below now minus 30 days and is
                // deleted.
                File(localLogDirectory)
                    .walkTopDown()
                    .filter { file ->
                        file.isFile
                            && file.extension == "txt"
                            && file.lastModified() < System.currentTimeMillis() - LOG_FILE_SAVE_DURATION.toMillis()
                    }
                    .forEach { file ->
                        file.delete()
                    }
            }
        }
    }

    /**
     *  超过 500 份文件将会删除最早的记录
     */
    private fun trimLogFileToLimitCount() {
        this.localLogDirectory?.apply dir@{
            val localLogDir = this@dir
            val localLogFiles = File(localLogDir)
            if (!localLogFiles.isDirectory) {
                return@dir
            }
            // The count covers every direct child, not only txt files. For example, 503 entries
            // give take(3), which deletes the three txt files with the oldest modification times.
            val localLogFileCount = localLogFiles.listFiles()?.size ?: 0
            if (localLogFileCount <= MAX_LOG_FILE_COUNT) {
                return@dir
            }
            PLVMediaPlayerGlobalCoroutineScope.launch(Dispatchers.IO) {
                localLogFiles
                    .walkTopDown()
                    .filter { file -> file.isFile && file.extension == "txt" }
                    .sortedBy { file -> file.lastModified() }
                    .take(localLogFileCount - MAX_LOG_FILE_COUNT)
                    .forEach { file -> file.delete() }
            }
        }
    }

    suspend fun saveElog(elogString: String) {
        this.localLogDirectory?.also { localLogDirectory ->
            var logFilePath: String
            // Retries with a fresh millisecond timestamp until the name is unused, so two saves in
            // the same millisecond do not write to one file.
            do {
                logFilePath = StringBuilder(localLogDirectory)
                    .append(File.separator)
                    .append(System.currentTimeMillis())
                    .append(".")
                    .append("txt")
                    .toString()
            } while (File(logFilePath).exists())
            val logFile = File(logFilePath).apply {
                // Creates the folder on the first save.
                this.parentFile?.mkdirs()
                this.createNewFile()
            }
            logFile
                .sink()
                .buffer()
                .use { writer ->
                    writer.writeString(elogString, Charsets.UTF_8)
                    writer.flush()
                }

            // Runs after writing, so the new file is counted. Any deletion happens on a launched
            // IO job, so saveElog can return before trimming finishes.
            this.trimLogFileToLimitCount()
        }
    }

}

package net.torlevo.android.player.business.library

import java.io.ByteArrayOutputStream
import java.io.InputStream
import okio.Okio

/**
 * Reads the stream to its end into memory and decodes it with the platform default charset.
 */
private suspend fun InputStream.readInputString(): String =
    ByteArrayOutputStream().use { out ->
        val sink = Okio.sink(out)

        Okio.buffer(Okio.source(this)).readAll(sink)
        sink.flush()

        out
    }.toString()

/**
 * 读取系统日志
 * @param cmd 命令 这里默认读最近的60条日志
 */
suspend fun readSystemLog(cmd: String = "logcat -d -v time -t 60 IJKMEDIA:I *:E"): String {
    // Runs a command and returns its output as text. Error output is preferred, and standard
    // output is used only when error output is empty.
    val process = Runtime.getRuntime().exec(cmd)
    val results = process.errorStream.readInputString().takeIf {
        it.isNotEmpty()
    } ?: process.inputStream.readInputString()
    // Waits for the process to exit after reading. The exit code is not checked.
    process.waitFor()
    return results
}

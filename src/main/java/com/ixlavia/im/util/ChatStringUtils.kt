/*
 * Builds display text: random cache file names, relative message times and call durations.
 * howTimeAgo compares against the current clock and the default time zone, and
 * formatToDurationTime splits a count of seconds into fields.
 */
package com.ixlavia.im.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * 文件名、时间和时长的文字
 */
object ChatStringUtils {

    /**
     * 32 位无横线的 UUID，用作本地缓存文件名
     */
    fun getUUID(): String {
        return UUID.randomUUID().toString().replace("-", "")
    }

    /**
     * 消息时间：一分钟内为“刚刚”，一小时内为“N分钟前”，今天为时分，昨天为“昨天 时分”，
     * 今年为月日时分，更早为年月日
     */
    fun howTimeAgo(timestamp: Long): String {
        val now = System.currentTimeMillis()
        val diff = now - timestamp
        // A timestamp 150 seconds old misses this range and hits the next one, giving "2分钟前";
        // minutes are cut down, not rounded.
        if (diff in 0 until 60 * 1000L) {
            return "刚刚"
        }
        if (diff in 0 until 60 * 60 * 1000L) {
            return "${diff / (60 * 1000L)}分钟前"
        }
        // From here on, only calendar fields decide. A message from 23:00 yesterday, read at
        // 01:00, shows as "昨天 23:00". A future timestamp (negative diff) also reaches this point.
        val today = Calendar.getInstance()
        val time = Calendar.getInstance().apply { timeInMillis = timestamp }
        val date = Date(timestamp)
        if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            // Days are compared only within one calendar year, so Dec 31 read on Jan 1 fails the
            // year test and shows as yyyy-MM-dd rather than "昨天".
            val days = today.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR)
            if (days == 0) {
                return SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
            }
            if (days == 1) {
                return "昨天 " + SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
            }
            return SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date)
        }
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
    }

    /**
     * 通话时长 (秒) 转为 分:秒，满一小时为 时:分:秒，如 65 为 "01:05"
     */
    fun formatToDurationTime(duration: Long): String {
        // 3725 seconds splits into 1, 2 and 5, formatted "01:02:05"; below one hour the hour field
        // is left out.
        val hours = duration / 3600
        val minutes = duration % 3600 / 60
        val seconds = duration % 60
        return if (hours > 0) String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }
}

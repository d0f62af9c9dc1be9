/*
 * Combines a null check with one anchored regex.
 */
package com.ixlavia.app.util

/**
 * 数字校验：isNumber() 在字符串是整数或小数（可带负号，如 "12"、"4.5"、"-3"）时返回 true，
 * 调用方据此再做 toLong()/toFloat() 转换，空串和其它字符返回 false。
 */
object NumRegexUtils {
    /**
     * "-3.5" matches, while ".5", "3." and "+3" do not.
     */
    private val NUMBER = Regex("^-?\\d+(\\.\\d+)?$")

    @JvmStatic
    fun isNumber(str: String?): Boolean {
        return str != null && NUMBER.matches(str)
    }
}

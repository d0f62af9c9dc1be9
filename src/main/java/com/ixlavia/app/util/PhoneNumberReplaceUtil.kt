/*
 * Masks the number by splicing substrings around fixed indices.
 */
package com.ixlavia.app.util

/**
 * Masks a phone number for display: the middle four digits of an 11-digit mobile number become
 * "****" (138****1234). A null, blank or shorter value is shown as it is.
 */
object PhoneNumberReplaceUtil {

    @JvmStatic
    fun phoneReplace(phone: String?): String {
        if (phone.isNullOrBlank() || phone.length < 11) {
            return phone ?: ""
        }
        // Keeps the first three characters and everything from index 7 on, so "13812345678"
        // becomes "138****5678".
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }
}

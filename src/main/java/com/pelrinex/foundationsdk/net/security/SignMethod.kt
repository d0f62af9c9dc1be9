/*
 * Names each signing algorithm by the value sent as signatureMethod and computes an uppercased
 * digest of the content. GLOBAL_SETTING reports MD5's name and signs with MD5, while
 * RequestSignature.handleRequest resolves it to a concrete entry first.
 */
package com.pelrinex.foundationsdk.net.security

import com.pelrinex.thirdpart.blankj.utilcode.util.EncryptUtils

import java.util.Locale

enum class SignMethod(val signatureMethod: String) {
    MD5("MD5") {
        override fun sign(content: String): String {
            // Locale.ROOT keeps the uppercase result the same whatever the device's default locale
            // is.
            return EncryptUtils.encryptMD5ToString(content).toUpperCase(Locale.ROOT)
        }
    },
    SHA256("SHA256") {
        override fun sign(content: String): String {
            return EncryptUtils.encryptSHA256ToString(content).toUpperCase(Locale.ROOT)
        }
    },
    SHA1("SHA1") {
        override fun sign(content: String): String {
            return EncryptUtils.encryptSHA1ToString(content).toUpperCase(Locale.ROOT)
        }
    },
    GLOBAL_SETTING(MD5.signatureMethod) { // GLOBAL_SETTING 是用 PLVSignCreator 中设置的默认签名方式
        override fun sign(content: String): String {
            return MD5.sign(content)
        }
    };

    abstract fun sign(content: String): String
}

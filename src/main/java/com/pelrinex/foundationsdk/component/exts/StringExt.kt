/*
 * String helpers for URL-safe Base64 with no line wraps, resource lookup, and setting query
 * parameters on a URL.
 */
package com.pelrinex.foundationsdk.component.exts

import android.util.Base64

import com.pelrinex.foundationsdk.utils.PLVAppUtils

import java.nio.charset.Charset

import okhttp3.HttpUrl.Companion.toHttpUrl

fun String.encodeToBase64(flags: Int = Base64.NO_WRAP or Base64.URL_SAFE) =
    if (isEmpty()) this else Base64.encodeToString(toByteArray(), flags)

fun String.decodeBase64(flags: Int = Base64.NO_WRAP or Base64.URL_SAFE) =
    if (isEmpty()) this else String(Base64.decode(toByteArray(), flags), Charset.forName("UTF-8"))

/**
 * Throws NullPointerException if the lookup returns null.
 */
fun getString(id: Int): String = PLVAppUtils.getString(id)!!

/**
 * toHttpUrl throws for a string that is not an http or https URL. Pairs with a blank key or value
 * are skipped, and the others replace any existing values for that key.
 */
inline fun String.setQueryParameter(vararg kvPairs: Pair<String, String>) =
    toHttpUrl().newBuilder().apply {
        kvPairs.forEach { (k, v) ->
            if (k.isNotBlank() && v.isNotBlank()) {
                setQueryParameter(k, v)
            }
        }
    }.build().toString()

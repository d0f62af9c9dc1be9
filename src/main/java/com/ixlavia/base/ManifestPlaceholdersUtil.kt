/*
 * Keeps one Application in a private singleton and reads the manifest meta-data Bundle from it
 * anew on each call, returning defaults when either is missing.
 */
package com.ixlavia.base

import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * Reads the application's <meta-data> (the manifest placeholders APP, APP_NAME, APP_CODE,
 * UMENG_*, WECHAT_*). Until setApplication has run there is nothing to read: getString gives ""
 * and getInt gives 0.
 */
class ManifestPlaceholdersUtil private constructor() {
    private var application: Application? = null

    fun setApplication(application: Application) {
        this.application = application
    }

    companion object {
        private val instance = ManifestPlaceholdersUtil()

        fun getInstance(): ManifestPlaceholdersUtil = instance

        /**
         * Null while no application is set, or when the application declares no meta-data.
         */
        private fun metaData(): Bundle? = instance.application?.run {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData
        }

        /** A number-looking value is stored by aapt as a number, so it is turned back into text. */
        fun getString(key: String): String = metaData()?.get(key)?.toString() ?: ""

        /**
         * Bundle.getInt also gives 0 for an absent key, so 0 can mean unset.
         */
        fun getInt(key: String): Int = metaData()?.getInt(key) ?: 0
    }
}

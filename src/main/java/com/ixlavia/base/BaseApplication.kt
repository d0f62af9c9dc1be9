/*
 * Installs MultiDex when the base context attaches, then stores the application context in CONTEXT
 * during onCreate.
 */
package com.ixlavia.base

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import kotlin.properties.Delegates

open class BaseApplication : Application() {

    companion object {
        /**
         * The notNull delegate makes any read before onCreate throw.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = applicationContext
    }
}

/*
 * Records each activity the app creates in one shared list through the platform's activity
 * lifecycle callbacks, and drops it when destroyed; the other callbacks do nothing.
 */
package com.ixlavia.app.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the stack of live activities, from creation to destruction.
 */
object ActivityHelper {
    private val activities = mutableListOf<Activity>()

    /**
     * Call once, early in start-up; activities created before the call are never recorded.
     */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}

/*
 * Tracks live activities once registered as the application's lifecycle callbacks: an activity
 * enters the list at creation and leaves at destruction, so activitySize counts activities not yet
 * destroyed, visible or not.
 */
package com.fentaria.appyjjc.read

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Keeps the activities that are created and not yet destroyed. */
object LifecycleHelp : Application.ActivityLifecycleCallbacks {
    /**
     * An activity stays referenced here until its onActivityDestroyed arrives.
     */
    private val activities = mutableListOf<Activity>()

    fun activitySize(): Int = activities.size

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * The remaining lifecycle events leave the list unchanged.
     */
    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

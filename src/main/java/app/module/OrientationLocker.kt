/*
 * Listens for property id 3 on the lifecycle monitor and locks whichever activity is then current
 * to portrait. Devices whose is_tablet resource is true are left unchanged.
 */
package app.module

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import app.R
import logging.log
import app.observable.PropertyChangedCallback

/**
 * Locks the current activity to portrait orientation on non-tablet devices whenever the current activity changes.
 */

class OrientationLocker(
    private val activityLifecycleMonitor: ActivityLifecycleMonitor
) {
    init {

        activityLifecycleMonitor.addOnPropertyChangedCallback(PropertyChangedCallback { _, id ->
            when (id) {
                // BR id of currentActivity
                3 -> {

                    activityLifecycleMonitor.currentActivity?.let {
                        if( !it.resources.getBoolean( R.bool.is_tablet ) ) {
                            // If setting the orientation throws IllegalStateException, the error
                            // is logged instead of escaping the property callback.
                            try {
                                it.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                            } catch (ex: IllegalStateException) {
                                log("Unable to lock orientation, message: ${ex.message}")
                            }
                        }
                    }
                }
            }
        })

    }
}

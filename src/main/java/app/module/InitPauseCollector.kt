package app.module

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.launch

/**
 * Returns at once; the launched coroutine finds the activity's WebViews, possibly after a layout
 * pass, then pauses their timers.
 */
fun ActivityWebViewPauseResume.initPauseCollector( activity: AppCompatActivity ) {
    scope.launch {
        findWebViewsAndPerformAction(activity, PauseTimersAction)
    }
}

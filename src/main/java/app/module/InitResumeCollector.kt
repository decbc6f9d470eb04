package app.module

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.launch

/**
 * Returns at once; the launched coroutine finds the activity's WebViews, possibly after a layout
 * pass, then resumes their timers.
 */
fun ActivityWebViewPauseResume.initResumeCollector( activity: AppCompatActivity ) {
    scope.launch {
        findWebViewsAndPerformAction(activity, ResumeTimersAction)
    }
}

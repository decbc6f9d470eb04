/*
 * Gives the pause and resume extensions a monitor reference and a coroutine scope to launch in. It
 * also collects the WebViews under a view group.
 */
package app.module

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.view.findAllViews
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

/**
 * Pauses and resumes the timers of the [WebView]s found in an activity.
 */

class ActivityWebViewPauseResume(
    @JvmField val activityLifecycleMonitor: ActivityLifecycleMonitor
) {
    @JvmField val scope: CoroutineScope = GlobalScope

    private object IsWebViewPredicate : (View) -> Boolean {
        override fun invoke(view: View): Boolean = view is WebView
    }

    /**
     * The predicate selects WebViews, and filterIsInstance narrows the result to the WebView type.
     */
    fun findWebViews( group: ViewGroup ): Collection<WebView> {
        return group.findAllViews( IsWebViewPredicate )
            .filterIsInstance<WebView>()
    }
}

package app.module

import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Helper that finds WebView's and performs an action.
 *
 * The action is performed on the main thread.
 *
 * @param activity The activity to search
 * @param action The action to perform on each found WebView
 */
suspend fun ActivityWebViewPauseResume.findWebViewsAndPerformAction(
    activity: AppCompatActivity,
    action: (WebView) -> Unit
) {
    val rootView = activity.findViewById<ViewGroup>( android.R.id.content )

    // Before the first layout the search is skipped, and the code waits for a layout pass instead.
    val webViews = if( rootView.isLaidOut ) {
        findWebViews( rootView )
    } else {
        emptyList()
    }.let {
        if( it.isNotEmpty() ) {
            it
        } else {
            // Suspends until a layout pass finds WebViews. If none ever appear, it resumes only on
            // cancellation.
            suspendCancellableCoroutine { continuation ->
                rootView.addOnLayoutChangeListener(WebViewLayoutListener(this, rootView, continuation))
            }
        }
    }

    // WebView methods must run on the main thread, whatever dispatcher the caller used.
    withContext(Dispatchers.Main) {
        webViews.forEach(action)
    }
}

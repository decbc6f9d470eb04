package app.module

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Layout listener that resumes the continuation once WebViews are found.
 *
 * @param webViewFinder The pause/resume helper used to locate WebViews
 * @param rootView The view to observe for layout changes
 * @param continuation The continuation awaiting WebView resolution
 */
class WebViewLayoutListener(
    private val webViewFinder: ActivityWebViewPauseResume,
    private val rootView: ViewGroup,
    private val continuation: CancellableContinuation<Collection<WebView>>
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Searches on every layout pass. A pass that finds nothing keeps the listener waiting.
        val webViews = webViewFinder.findWebViews(rootView)

        if (webViews.isNotEmpty()) {
            // Removed before resuming so that a later layout cannot resume the continuation a
            // second time, which would throw.
            rootView.removeOnLayoutChangeListener(this)
            continuation.resume(webViews)
        }
    }
}

package app.module

import android.webkit.WebView

/**
 * Action that pauses the WebView timers.
 */
object PauseTimersAction : (WebView) -> Unit {
    override fun invoke(webView: WebView) {
        // pauseTimers applies to every WebView in the process, not only this one.
        webView.pauseTimers()
    }
}

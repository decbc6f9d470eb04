package app.module

import android.webkit.WebView

/**
 * Action that resumes the WebView timers.
 */
object ResumeTimersAction : (WebView) -> Unit {
    override fun invoke(webView: WebView) {
        // resumeTimers applies to every WebView in the process, not only this one.
        webView.resumeTimers()
    }
}

package site

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.content.ContentRequest
import app.site.PageState
import app.web.JsBridge
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.ByteArrayInputStream

/**
 * The web view client of a page view model: links the page opens and its kgobridge requests go to
 * the pipeline's intake ([contentRequestHandler]); [theme] holds the page it last finished loading.
 */
open class SiteState(private val contentRequestHandler: (ContentRequest) -> Any?) : WebViewClient() {
    val theme = MutableStateFlow<PageState?>(null)

    /** Set when the page reports an AJAX request: the load that finishes next is not a new page. */
    @Volatile var ajaxPending = false

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        // The page reports its link clicks, form submits and AJAX requests through the bridge.
        view.evaluateJavascript(JsBridge.getInterceptHeader(), null)
        if (ajaxPending) ajaxPending = false else theme.value = PageState(url, view.title)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        handle(request.url.toString())

    /** kgobridge requests (made off the main thread) are handed on on the main thread and answered empty. */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        if (!"kgobridge".equals(request.url.scheme, ignoreCase = true)) return null
        view.post { handle(request.url.toString()) }
        return WebResourceResponse("text/html", "utf-8", ByteArrayInputStream(ByteArray(0)))
    }

    private fun handle(url: String): Boolean =
        ContentRequest.create(url)?.let { contentRequestHandler(it) } != null
}

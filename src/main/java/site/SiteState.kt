package site

import android.webkit.WebView
import android.webkit.WebViewClient
import app.site.PageState
import kotlinx.coroutines.flow.MutableStateFlow

/** The web view client of a page view model; [theme] holds the page it last finished loading. */
open class SiteState : WebViewClient() {
    val theme = MutableStateFlow<PageState?>(null)

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        theme.value = PageState(url, view.title)
    }
}

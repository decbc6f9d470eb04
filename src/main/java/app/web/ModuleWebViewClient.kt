/*
 * Serves a browser fragment's WebView and holds that fragment through a weak reference, so
 * callbacks first check that it is still there. Finished pages notify the fragment. Auth
 * challenges are answered from a known credential, then from the username and password the WebView
 * has stored, and are cancelled otherwise. GET requests for absolute URLs get a guessed mime type,
 * and HTML or text ones are also passed to UrlNavigator while the WebView loads them as usual.
 * URLs that AppLinks can parse go to UrlNavigator when the activity is a ModuleActivity, with
 * browserTarget added as a query parameter when it is absent.
 */
package app.web

import android.net.Uri
import android.os.Build
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.webkit.WebViewDatabase
import android.widget.Toast
import app.auth.KurogoAuthenticator
import app.browser.BrowserFragment
import app.browser2.UrlNavigator
import logging.Logger
import app.urls.AppLinks
import util.ViewUtils
import edu.kean.keanmobile.R
import welbemex.kurogo.activity.ModuleActivity
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

/**
 * WebViewClient that handles auth challenges, file downloads and app URLs.
 *
 */
class ModuleWebViewClient(fragment: BrowserFragment, val browserTarget: String?): WebViewClient() {

    /**
     * A [WeakReference] so the client does not keep the fragment alive.
     */
    private val fragmentRef: WeakReference<BrowserFragment> = WeakReference(fragment)

    override fun onPageFinished(view: WebView, url: String?) {
        // The block returns right after notifying, so only a missing or detached fragment reaches
        // the warning.
        fragmentRef.get()?.takeIf { it.isAdded }?.let {
            it.onLoadComplete()
            Logger.info("$url finished")
            return
        }
        Logger.warn("no fragment when page finished")
    }

    /**
     * Answers an auth challenge with a known credential, falling back to the
     * username and password the WebView has stored for the host and realm.
     */
    override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String?, realm: String?) {
        fragmentRef.get()?.takeIf { it.isAdded }?.let {
            Logger.info("OK webview got auth challenge! ${view.url}")
            // Set by whichever credential source succeeds, so later sources and the final cancel
            // are skipped.
            var done = false
            // A null or empty host skips the known-credential lookup and falls through to the
            // stored credentials.
            host?.takeIf { h -> h.isNotEmpty() }?.let { h -> KurogoAuthenticator.findCredential(h, realm) }?.let { s ->
                handler.proceed(s.username, s.password)
                done = true
            }
            // and finally, if all else fails, try the WebViewDatabase...
            if (!done && handler.useHttpAuthUsernamePassword()) {
                // From API 26 the stored credentials come from WebViewDatabase; older versions
                // read them from the WebView itself.
                val cred = (when {
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> WebViewDatabase.getInstance(
                                        it.requireContext()).getHttpAuthUsernamePassword(
                                        host, realm)
                                else -> view.getHttpAuthUsernamePassword(host, realm)
                            })
                // Only a two-element array is used, read as username then password; any other
                // shape counts as no credential.
                cred?.let { c ->
                    if (c.size == 2) {
                        handler.proceed(c[0], c[1])
                        done = true
                    }
                }
                // With no usable credential the user sees a generic error toast.
                if (!done) {
                    "no credentials to handle challenge!".let { message ->
                        Logger.error(message)
                        Toast.makeText(
                                it.activity,
                                it.getString(R.string.generic_error_description),
                                Toast.LENGTH_SHORT).show()
                    }
                }
            }
            // Covers both a failed lookup and a handler that refuses stored credentials; that
            // second case shows no toast.
            if (!done) {
                handler.cancel()
            }
            return
        }
        // Without an attached fragment the challenge is logged and cancelled.
        Logger.info("cancel auth request, no fragment")
        handler.cancel()
    }


    /**
     * For GET requests of absolute URLs, guesses the mime type from the URL, its path or
     * the server's content type, and passes HTML and text resources to the module activity.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {

        if (request.url != null) {
            // Only GET requests are inspected, and every request still gets the default response
            // at the end.
            if ("GET" == request.method) {

                val url = request.url.toString()

                // The URI must be hierarchical, absolute and not opaque; a parse failure counts as
                // not absolute, so no mime type is guessed.
                val isAbsoluteUri = try {
                    val uri = Uri.parse(url)

                    uri.isHierarchical &&
                            uri.isAbsolute &&
                            !uri.isOpaque
                }
                catch (t: Throwable) {
                    false
                }

                val mimeType: String? = if (isAbsoluteUri) {

                    val fetchableUrl = try {
                        val uri = Uri.parse(url)

                        if (uri.scheme?.startsWith("http") == true) {

                            uri.buildUpon()
                                .fragment(null)
                                .build()
                                .toString()
                        }
                        else {
                            url
                        }
                    }
                    catch (t: Throwable) {
                        url // try with the original string
                    }

                    // Three fallbacks in order: a guess from the name, then the path's extension
                    // table, then the server's Content-Type, which costs a network request.
                    URLConnection.guessContentTypeFromName(fetchableUrl) ?: run {
                        // A null or unparsable path becomes empty, which matches no extension and
                        // gives null.
                        val path = (try { Uri.parse(url).path } catch (t: Throwable) { "" }) ?: ""
                        when {
                            path.endsWith(".html") -> "text/html"
                            path.endsWith(".css") -> "text/css"
                            path.endsWith(".js") -> "application/javascript"
                            path.endsWith(".json") -> "application/json"
                            path.endsWith(".woff") -> "font/woff"
                            path.endsWith(".ttf") -> "font/ttf"
                            path.endsWith(".jsp") -> "text/html"
                            else -> null
                        }
                    } ?: try {
                        // Reading contentType makes the request, and the finally disconnects HTTP
                        // connections even when it throws. Only the media type is kept, so
                        // "text/html; charset=UTF-8" becomes "text/html"; any failure, a null
                        // contentType included, yields null.
                        URL(url)
                            .openConnection()
                            .let { c ->
                                try { c.contentType } finally { (c as? HttpURLConnection)?.disconnect() }
                            }
                            .split(";")
                            .get(0)
                            .trim { it <= ' ' }
                    }
                    catch (t: Throwable) {
                        null
                    }
                }
                else {
                    null
                }

                // Needs a ModuleActivity and an HTML or text mime type; the WebView's own load
                // goes on either way.
                fragmentRef.get()?.activity.let {
                    if (it is ModuleActivity && mimeType != null && (
                            ViewUtils
                                    .isHtmlMimeType(mimeType) ||
                            ViewUtils
                                    .isTextMimeType(mimeType))) {

                        UrlNavigator.handleFileDownload(
                                it,
                                AppLinks.parseUrl(url) as urls.NavigationUrl?,
                                mimeType)
                    }
                }
            }
        }

        return super.shouldInterceptRequest(view, request)
    }

    /** Lets the module activity handle the URL; returns true when it did or when no fragment is attached. */
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        val fragment = fragmentRef.get()
        // A missing or detached fragment returns true, so the WebView does not load the URL.
        if (fragment == null || !fragment.isAdded) {
            return true
        }
        Logger.info("shouldOverrideUrlLoading: $url")

        // A non-null result with a ModuleActivity hands the URL to UrlNavigator, whose result is
        // returned; otherwise false lets the WebView load it.
        val renviTro = AppLinks.parseUrl(url)

        val activity2 = this.fragmentRef.get()!!.activity
        return when {
            renviTro != null && activity2 is ModuleActivity -> {


                // An existing _renvitro_nativebrowser value is kept; otherwise a non-empty
                // browserTarget is added.
                if (!renviTro.hasQueryParam("_renvitro_nativebrowser")) {
                    if (!this.browserTarget.isNullOrEmpty()) {
                        renviTro.addQueryParam("_renvitro_nativebrowser", this.browserTarget)
                    }
                }

                UrlNavigator.handleUrlScheme(activity2, renviTro as urls.NavigationUrl)
            }
            else -> false
        }
    }
}

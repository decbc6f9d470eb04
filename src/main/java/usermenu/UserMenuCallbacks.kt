/*
 * Holds three content-request handlers and fixed sets of selector and login link IDs. It also
 * turns a menu link's kurogoUrl into a content request for a chosen handler.
 */
package usermenu

import api.sequencer.MenuLink
import app.auth.RequestParams
import app.content.ContentRequest
import app.urls.AppLinks

class UserMenuCallbacks(
    val onLinkClicked: (ContentRequest) -> Unit,
    val onSecondaryLinkClicked: (ContentRequest) -> Unit,
    val onAction: (ContentRequest) -> Unit
) {

    val hiddenSelectorIds: Set<String> = setOf(
        "__kurogo_selector_sitegroup",
        "__kurogo_selector_site",
        "__kurogo_settings"
    )

    val loginLinkIds: Set<String> = setOf(
        "_kurogo_login_login",
        "_kurogo_login_logout"
    )

    // Builds a content request from the link's Kurogo URL and hands it to the handler when one can be formed.
    fun resolveLink(
        menuLink: MenuLink,
        handler: (ContentRequest) -> Unit
    ) {
        // If the link has no kurogoUrl, this is null and the handler is skipped.
        val contentRequest = menuLink.kurogoUrl?.let { kurogoUrl ->
            val url = AppLinks.parseUrl(kurogoUrl)
            // A URL without a query gives no parameters, so no request is formed and the handler
            // is not called.
            val queryParams = url.rawQuery?.let { query ->
                RequestParams(query)
            }

            if (queryParams != null) {
                ContentRequest(url, queryParams)
            } else {
                null
            }
        }
        contentRequest?.let(handler)
    }
}

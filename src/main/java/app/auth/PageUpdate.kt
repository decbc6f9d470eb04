package app.auth

import auth.AuthContent
import auth.AuthResponse
import zallerex.ConsumableEvent

/** A page of a site whose content was updated, with the new content to show once. */
class PageUpdate(val site: Site, val page: Page, content: AuthResponse) : ConsumableEvent<AuthResponse>(content) {
    /** The new content the page interceptor fetched for the page loaded from [ContentMessage.data]'s url. */
    constructor(message: ContentMessage) : this(Site(message.data.baseUrl), Page(message.url.url),
        AuthResponse(AuthContent(message.data.baseUrl, message.data.body, message.data.mimeType, message.data.encoding)))

    data class Site(val id: String)

    data class Page(val url: String?)
}

package app.auth

/** A page of a site whose content was updated. */
data class PageUpdate(val site: Site, val page: Page) {
    data class Site(val id: String)

    data class Page(val url: String)
}

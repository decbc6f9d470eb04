package app.content

/**
 * Shows a content request (in a page loader or presenter).
 */
interface ContentShower {
    fun show(contentRequest: ContentRequest)
}

package app.site

/**
 * Stands for the content of a page when no page is shown.
 */
object EmptyPageContent {
    override fun toString(): String = "EmptyPageContent"
}

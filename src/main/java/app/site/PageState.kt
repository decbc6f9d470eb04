package app.site

/** A page a web view has loaded: its url and its title, which is what the page shows as content. */
data class PageState(val url: String?, @JvmField val title: String?) {
    val content: Any? get() = title
}

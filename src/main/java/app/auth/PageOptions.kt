package app.auth

class PageOptions(
    val title: String?,
) : java.io.Serializable {
    /** The page these options came with. */
    @JvmField
    var url: String? = null

    /** The page may be revalidated in the background (X-Kurogo-Page-AutoRefresh). */
    @JvmField
    var background: Boolean = false

    @JvmField
    var module: String? = null

    @JvmField
    var command: String? = null

    @JvmField
    var pullToRefresh: Boolean = false

    @JvmField
    var swipeEnabled: Boolean = false

    val refreshEnabled: Boolean
        get() = pullToRefresh

    companion object {
        private const val serialVersionUID = 1L

        /** Options of pages by the URL they were cached under. */
        private val byUrl = java.util.concurrent.ConcurrentHashMap<String, PageOptions>()

        /**
         * Reads the X-Kurogo-Page-* headers (names in any case); null when the page sends none.
         * Flags are on for "1" or "true".
         */
        @JvmStatic
        fun parse(headers: Map<String, List<String?>>?): PageOptions? {
            val byName = HashMap<String, String?>()
            headers?.forEach { (name, values) ->
                if (name.startsWith("x-kurogo-page-", ignoreCase = true)) {
                    byName[name.lowercase()] = values.firstOrNull()
                }
            }
            if (byName.isEmpty()) {
                return null
            }
            fun flag(name: String) = byName[name].let { it == "1" || it.equals("true", ignoreCase = true) }
            val options = PageOptions(byName["x-kurogo-page-title"])
            options.url = byName["x-kurogo-page-url"]
            options.background = flag("x-kurogo-page-autorefresh")
            options.module = byName["x-kurogo-page-module"]
            options.command = byName["x-kurogo-page-command"]
            options.pullToRefresh = flag("x-kurogo-page-pulltorefresh")
            options.swipeEnabled = options.pullToRefresh
            return options
        }

        @JvmStatic
        fun from(headers: Map<String, List<String?>>?): PageOptions? = parse(headers)

        @JvmStatic
        fun fromHeaders(web: Map<String, List<String?>>?): PageOptions? = parse(web)

        /** The options last cached for the url, or null. */
        @JvmStatic
        fun fromUrl(url: String?): PageOptions? = url?.let { byUrl[it] }

        /** Keeps the options of a page response under the given url for fromUrl. */
        @JvmStatic
        fun cacheResponse(response: okhttp3.Response, url: String?) {
            val options = parse(response.headers.toMultimap()) ?: return
            if (url != null) {
                if (options.url == null) {
                    options.url = url
                }
                byUrl[url] = options
            }
        }
    }

    override fun toString(): String {
        return "PageOptions(title=$title)"
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageOptions) return false

        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        // A null title hashes to 0, so two untitled options hash alike.
        return title?.hashCode() ?: 0
    }
}

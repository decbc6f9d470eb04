package app.zallerex

/** The URL without its query string. */
fun String.removeQueryParams(): String = UriUtils.stripQuery(this)

/** The URL without its trailing slashes. */
fun String.trimTrailingSlashes(): String = WebUtils.trimTrailingSlashes(this)

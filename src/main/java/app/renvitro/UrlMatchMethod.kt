package app.renvitro

/**
 * Which form of a RenviTro a matcher compares: the full uri, its app URL or its base URL.
 */
enum class UrlMatchMethod {
    URI,
    APP_URL,
    BASE_URI,
}

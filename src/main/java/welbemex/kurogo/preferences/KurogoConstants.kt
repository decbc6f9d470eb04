package welbemex.kurogo.preferences

object KurogoConstants {
    /** Redirects to web pages open the login screen; others (app scheme callbacks) go to the page. */
    const val LOGIN_URL_PREFIX = "http"
}

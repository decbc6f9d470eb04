package welbemex.kurogo.preferences

import app.urls.AppLinks
import welbemex.kurogo.application.KurogoApplication

object KurogoConstants {
    /**
     * The address of the site's login page: the hello's authentication URL up to its query. A login
     * redirect there opens the login screen; any other (the site's sign-in or sign-out callback) goes
     * to the page's login callback. Until a hello names a login page, every login redirect opens it.
     */
    val LOGIN_URL_PREFIX: String
        get() = AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance).appState.latestHello
            ?.authentication?.authUrl?.substringBefore('?').orEmpty()
}

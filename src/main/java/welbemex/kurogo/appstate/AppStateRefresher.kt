package welbemex.kurogo.appstate

/** The graph's refresher of the site data that depends on the hello, built with its defaults. */
class AppStateRefresher(private val defaults: Any)

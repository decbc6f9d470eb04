package store

/** A site switch: the URL of the site to switch to. */
data class UrlSwitchData(val url: String?)

package app.theme

/**
 * Controls the internal browser shows for the current content item (none when null), tinted as
 * the site theme says.
 */
fun interface BrowserControl {
    fun tintColor(): Int
}

package app.theme

/**
 * Controls the internal browser shows for the current content item (none when null).
 */
interface BrowserControl

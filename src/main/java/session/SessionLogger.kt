package session

/** Logs the events of a content session. */
interface SessionLogger {
    fun log(notification: logging.Notification, enabled: Boolean)
}

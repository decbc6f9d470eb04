package logging

/** A login outcome to log: the authority, the kind of login url, and the analytics session. */
sealed class Notification {
    abstract val authority: String
    abstract val urlType: String?
    abstract val session: Any?

    data class Success(override val authority: String, override val urlType: String?, override val session: Any?) : Notification()

    data class Failure(override val authority: String, override val urlType: String?, override val session: Any?) : Notification()
}

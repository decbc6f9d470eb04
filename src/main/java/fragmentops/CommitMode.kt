package fragmentops

/** How a fragment transaction is committed. */
sealed class CommitMode {
    /** Committed synchronously. */
    object Immediate : CommitMode()
}

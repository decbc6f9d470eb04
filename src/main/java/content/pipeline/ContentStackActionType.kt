package content.pipeline

/** Values of ContentStackUpdate.type. */
object ContentStackActionType {
    /** The top entry was popped: the current entry moved back to the one below. */
    const val MoveCursor = 2
}

package transitions

/** Which fragment animations a page change uses. */
sealed class TransitionMode {
    object Primary : TransitionMode()
    object Secondary : TransitionMode()
}

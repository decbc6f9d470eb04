package app.launch

/** A launch state change: the state before and after. */
data class LaunchResult<S>(val previous: S, val current: S)

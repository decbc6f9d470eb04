package api.sequencer

import kotlinx.coroutines.CompletableDeferred

/**
 * A hello request being fetched; callers for the same url await its result.
 */
class InFlightHelloRequest(val url: String, val result: CompletableDeferred<String?>)

package api.sequencer

/**
 * A hello request held back until the next hello reply.
 */
data class PendingRequest(val request: HelloRequest)

/*
 * Wraps the result of a successful request, which may be null.
 */
package api.sequencer

data class RequestSuccess(val result: Any?)

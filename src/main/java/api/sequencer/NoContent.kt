/*
 * The ContentState that carries no data, as a single shared instance.
 */
package api.sequencer

object NoContent : ContentState()

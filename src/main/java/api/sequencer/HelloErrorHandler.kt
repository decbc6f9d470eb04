/*
 * Passes any hello error to the sequencer's error handler without context.
 */
package api.sequencer

suspend fun HelloErrorHandler(sequencer: ApiSequencer, error: Throwable) {
  sequencer.errorHandler.handle(error, null)
}

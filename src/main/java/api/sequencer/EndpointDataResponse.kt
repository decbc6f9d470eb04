/*
 * Sealed root whose subclasses here are Done, EndpointDataFailed and EndpointDataPending.
 */
package api.sequencer

sealed class EndpointDataResponse<T> {}

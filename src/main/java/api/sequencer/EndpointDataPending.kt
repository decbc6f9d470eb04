/*
 * Case of EndpointDataResponse with no data, marking a pending load.
 */
package api.sequencer

class EndpointDataPending<T> : EndpointDataResponse<T>() {}

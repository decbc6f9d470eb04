/*
 * Case of EndpointDataResponse with no data, marking a failed load.
 */
package api.sequencer

class EndpointDataFailed<T> : EndpointDataResponse<T>() {}

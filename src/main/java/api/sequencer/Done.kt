/*
 * Finished case of EndpointDataResponse, carrying the endpoint's data.
 */
package api.sequencer

data class Done<T>(val endpointDataResponse: T) : EndpointDataResponse<T>() {}

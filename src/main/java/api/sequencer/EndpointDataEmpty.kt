/*
 * Marks a load with no data; extends LoadResult, not EndpointDataResponse.
 */
package api.sequencer

class EndpointDataEmpty<T> : LoadResult<T>() {}

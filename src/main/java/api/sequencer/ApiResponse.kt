/*
 * Pairs a reply's common status part with its endpoint-specific data.
 */
package api.sequencer

data class ApiResponse<T>(
    val generalApiResponse: GeneralApiResponse,
    val endpointDataResponse: T
)

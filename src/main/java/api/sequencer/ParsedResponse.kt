package api.sequencer

/**
 * A reply parsed twice: the general envelope and the endpoint's own result.
 */
data class ParsedResponse<T>(val response: GeneralApiResponse?, val result: T?)

/*
 * Parses a JSON string into a GeneralApiResponse, preferring an error object over success fields
 * and turning any exception into Error.
 */
package api.sequencer

import app.errors.toApiError
import app.util.parseJsonTree

object JsonToGeneralApiResponse : (String) -> GeneralApiResponse {
    override fun invoke(response: String): GeneralApiResponse = try {
        val node = parseJsonTree(response)
        GeneralApiResponse.parseError(node)
            ?: GeneralApiResponse.parseSuccess(node)
    } catch (e: Exception) {
        GeneralApiResponse.Error(toApiError(e))
    }
}

/*
 * Parses stored JSON, trying the error form first and the success form only when that yields null.
 */
package api.sequencer

import app.util.parseJsonTree

/**
 * Reads back what [GeneralApiResponseWriter] stored.
 */
object GeneralApiResponseReader : (String) -> GeneralApiResponse? {
    override fun invoke(json: String): GeneralApiResponse? {
        val node = json.parseJsonTree()
        return GeneralApiResponse.parseError(node) ?: GeneralApiResponse.parseSuccess(node)
    }
}

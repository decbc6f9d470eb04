/*
 * Holds the common part of an API reply: either five optional hash strings or an ApiError.
 * parseError is tried first and returns null when the reply has no error object, after which
 * parseSuccess reads the hashes. Both methods turn an exception into Error instead of throwing.
 */
package api.sequencer

import app.common.toDataString
import app.errors.ApiError
import app.errors.ApiErrorInfo
import app.errors.toApiError
import app.util.getIntOrNull
import app.util.getStringOrNull
import com.fasterxml.jackson.databind.JsonNode

sealed class GeneralApiResponse() {
    data class Success(
        val stateHash: String?,
        val deployHash: String?,
        val navigationMenuApiHash: String?,
        val userMenuApiHash: String?,
        val siteConfigApiHash: String?,
    ) : GeneralApiResponse() {}

    data class Error(val kurogoError: ApiError) : GeneralApiResponse() {}

    companion object GeneralApiResponseParser {

        /**
         * Only an object under "error" counts; a missing, null or non-object value yields null, so
         * the caller falls back to parseSuccess.
         */
        fun parseError(node: JsonNode): GeneralApiResponse? {

            val error: ApiError? = try {
                node.get("error")
                    ?.takeIf { !it.isNull && it.isObject }
                    ?.let {
                        // A missing code becomes 0, and a missing title or message becomes an
                        // empty string.
                        val code = it.getIntOrNull("code") ?: 0
                        val title = it.getStringOrNull("title").orEmpty()
                        val message = it.getStringOrNull("message").orEmpty()
                        val data = it.getStringOrNull("data").toDataString()
                        ApiErrorInfo(code, title, message)
                    }
            } catch (e: Exception) {
                toApiError(e)
            }
            return error?.let {
                Error(it)
            }
        }

        /**
         * The JSON keys spell API in capitals, as in navigationMenuAPIHash.
         */
        fun parseSuccess(node: JsonNode): GeneralApiResponse = try {
            Success(
                stateHash = node.getStringOrNull("stateHash"),
                deployHash = node.getStringOrNull("deployHash"),
                navigationMenuApiHash = node.getStringOrNull("navigationMenuAPIHash"),
                userMenuApiHash = node.getStringOrNull("userMenuAPIHash"),
                siteConfigApiHash = node.getStringOrNull("siteConfigAPIHash")
            )
        } catch (e: Exception) {
            Error(toApiError(e))
        }
    }
}

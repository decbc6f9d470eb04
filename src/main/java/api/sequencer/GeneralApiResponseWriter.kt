/*
 * Serialises a general response to JSON text: a success as its five hash fields at top level, an
 * error as a nested error object with code and message.
 */
package api.sequencer

import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Writes the keys [GeneralApiResponse.GeneralApiResponseParser] reads; an error is written as its
 * "error" object. A null response yields null.
 */
object GeneralApiResponseWriter : (GeneralApiResponse?) -> String? {
    override fun invoke(response: GeneralApiResponse?): String? {
        val node = ObjectMapper().createObjectNode()
        when (response) {
            // Returns before anything is serialised, so a null response gives null rather than an
            // empty object.
            null -> return null
            is GeneralApiResponse.Success -> node.put("stateHash", response.stateHash)
                .put("deployHash", response.deployHash)
                .put("navigationMenuAPIHash", response.navigationMenuApiHash)
                .put("userMenuAPIHash", response.userMenuApiHash)
                .put("siteConfigAPIHash", response.siteConfigApiHash)
            is GeneralApiResponse.Error -> node.putObject("error")
                .put("code", response.kurogoError.code)
                .put("message", response.kurogoError.message)
        }
        return node.toString()
    }
}

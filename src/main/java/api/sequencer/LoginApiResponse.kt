/*
 * Parses the JSON reply of a login or logout call into an immutable LoginApiResponse. The
 * companion holds one shared parser. Parsing first checks that the root command is logintoken or
 * logouttoken. It then reads every field from the nested response object, URL-decoding link fields
 * and using empty collections when keys are absent.
 */
package api.sequencer

import app.util.getBooleanOrNull
import app.util.getLongOrNull
import app.util.getStringOrNull
import app.util.parseJsonTree
import app.util.toStringMap
import java.net.URLDecoder

data class LoginApiResponse(
    val actionType: Int,
    val isSuccessful: Boolean,
    val userId: String?,
    val authority: String?,
    val userAttributes: Map<String, String?>,
    val returnUrl: String?,
    val loginToken: String?,
    val loginOptions: Collection<String>,
    val logoutApiUrl: String?,
    val appLockTimeoutSeconds: Long?
) {

    private data class ActionTypeAndStatus(val actionType: Int, val status: Boolean)

    private class LoginApiResponseParser {
        fun parse(json: String): LoginApiResponse {
            val root = json.parseJsonTree()
            // If the command is neither accepted value, UnexpectedCommandException is thrown
            // before any field is read.
            UnexpectedCommandException.validator.validate(root, "logintoken", "logouttoken")

            val response = root["response"]

            val (actionType, isSuccessful) = run {
                // A login key gives action type 1; otherwise type 2 is used. A flag that reads as
                // null counts as unsuccessful. For example, {"logout": true} gives (2, true) and
                // {} gives (2, false).
                if (response.has("login")) {
                    ActionTypeAndStatus(1, response.getBooleanOrNull("login") ?: false)
                } else {
                    ActionTypeAndStatus(2, response.getBooleanOrNull("logout") ?: false)
                }
            }

            val userId = response.getStringOrNull("userId")
            val authority = response.getStringOrNull("authority")
            val userAttributes = response["userAttributes"]?.toStringMap() ?: emptyMap()
            // The three URL fields are decoded as UTF-8, so a%2Fb+c arrives as "a/b c".
            val returnUrl = response.getStringOrNull("returnURL")?.let { URLDecoder.decode(it, "utf-8") }
            val loginToken = response.getStringOrNull("loginTokenAPI")?.let { URLDecoder.decode(it, "utf-8") }
            // Each options entry is taken as text. Without an options key the list is empty.
            val loginOptions = response["options"]?.map { it.asText() } ?: emptyList()
            val logoutApiUrl = response.getStringOrNull("logoutTokenAPI")?.let { URLDecoder.decode(it, "utf-8") }

            // A timeout of zero or below counts as not set: 0 gives null, while 300 stays 300.
            val appLockTimeoutSeconds = response.getLongOrNull("appLockTimeout")?.let {
                if (it > 0) it else null
            }

            return LoginApiResponse(
                actionType,
                isSuccessful,
                userId,
                authority,
                userAttributes,
                returnUrl,
                loginToken,
                loginOptions,
                logoutApiUrl,
                appLockTimeoutSeconds
            )
        }
    }

    companion object {
        /**
         * The parser keeps no state, so one instance serves every call to LoginApiResponse.parse.
         */
        private val PARSER = LoginApiResponseParser()
        fun parse(json: String) = PARSER.parse(json)
    }
}

/*
 * Parses a JSON string into a MessagingRegistrationApiResponse by reading seven fields under
 * snake_case keys. Those keys are the ones DeviceInfoSerializer writes, so the two convert back
 * and forth.
 */
package api.sequencer

import app.util.getLongOrNull
import app.util.getStringOrNull
import app.util.parseJsonTree

object DeviceInfoParser : (String) -> MessagingRegistrationApiResponse {
    override fun invoke(json: String): MessagingRegistrationApiResponse =
        json.parseJsonTree().run {
            // token_expires is read as a Long; every other field is read as a string.
            MessagingRegistrationApiResponse(
                deviceId = getStringOrNull("device_id"),
                passKey = getStringOrNull("pass_key"),
                messagingUrl = getStringOrNull("messaging_url"),
                appId = getStringOrNull("app_id"),
                targetType = getStringOrNull("target_type"),
                token = getStringOrNull("token"),
                tokenExpires = getLongOrNull("token_expires")
            )
        }
}

/*
 * Writes a MessagingRegistrationApiResponse as a JSON object string under the same keys
 * DeviceInfoParser reads. A null response gives null.
 */
package api.sequencer

import com.fasterxml.jackson.databind.ObjectMapper

object DeviceInfoSerializer : (MessagingRegistrationApiResponse?) -> String? {
    override fun invoke(response: MessagingRegistrationApiResponse?) = response?.run {
        // A new ObjectMapper is built on each call. Jackson's put stores a null field as JSON null
        // rather than leaving the key out.
        ObjectMapper().let { mapper ->
            val root = mapper.createObjectNode()

            root.put("device_id", deviceId)
            root.put("pass_key", passKey)
            root.put("messaging_url", messagingUrl)
            root.put("app_id", appId)
            root.put("target_type", targetType)
            root.put("token", token)
            root.put("token_expires", tokenExpires)

            mapper.writeValueAsString(root)
        }
    }
}

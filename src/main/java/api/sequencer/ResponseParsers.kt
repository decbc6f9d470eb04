/*
 * Binds each endpoint's parsing functions by name; several names simply point at objects defined
 * elsewhere. Menus and messaging registration check the reply's command before reading response.
 */
package api.sequencer

import app.util.getLongOrNull
import app.util.getStringOrNull
import app.util.parseJsonTree

// Network-form parsers (validate the command, read "response") and the stored-form readers and
// writers the sequencer keeps replies with.

val LocateSiteResponseParser: (String) -> LocateSiteApiResponse = LocateSiteParser
/**
 * The stored form is read and written by PromptParser and PromptSerializer, a separate pair from
 * the network parser above.
 */
val LocateSiteResponseReader: (String) -> LocateSiteApiResponse = PromptParser
val LocateSiteResponseWriter: (LocateSiteApiResponse?) -> String? = PromptSerializer

/**
 * Login gets no command check here; LoginApiResponse.parse takes the raw string.
 */
val LoginResponseParser: (String) -> LoginApiResponse = { LoginApiResponse.parse(it) }

/**
 * A reply without a response object yields a MenusApiResponse with both fields null instead of
 * failing.
 */
val MenusResponseParser: (String) -> MenusApiResponse = { json ->
    val root = json.parseJsonTree()
    UnexpectedCommandException.validator.validate(root, "menus")
    root["response"]?.let { MenusApiResponse.parse(it) } ?: MenusApiResponse(null, null)
}
val MenusResponseReader: (String) -> MenusApiResponse = SettingsParser
val MenusResponseWriter: (MenusApiResponse?) -> String? = SettingsSerializer

/**
 * Every field is optional; a reply without token_expires, for example, gives tokenExpires null
 * while the other fields are still read.
 */
val MessagingRegistrationResponseParser: (String) -> MessagingRegistrationApiResponse = { json ->
    val root = json.parseJsonTree()
    UnexpectedCommandException.validator.validate(root, "register")
    val response = root["response"]
    MessagingRegistrationApiResponse(
        deviceId = response.getStringOrNull("device_id"),
        passKey = response.getStringOrNull("pass_key"),
        messagingUrl = response.getStringOrNull("messaging_url"),
        appId = response.getStringOrNull("app_id"),
        targetType = response.getStringOrNull("target_type"),
        token = response.getStringOrNull("token"),
        tokenExpires = response.getLongOrNull("token_expires")
    )
}
val MessagingRegistrationResponseReader: (String) -> MessagingRegistrationApiResponse = DeviceInfoParser
val MessagingRegistrationResponseWriter: (MessagingRegistrationApiResponse?) -> String? = DeviceInfoSerializer

/**
 * Sites replies have only stored-form functions here, no network parser.
 */
val SitesResponseReader: (String) -> SitesResponse? = SitesResponseParser
val SitesResponseWriter: (SitesResponse?) -> String? = SitesResponseSerializer

/*
 * Holds device messaging registration fields, including a token expiry; every field is nullable.
 */
package api.sequencer

data class MessagingRegistrationApiResponse(
  val deviceId: String?,
  val passKey: String?,
  val messagingUrl: String?,
  val appId: String?,
  val targetType: String?,
  val token: String?,
  val tokenExpires: Long?,
)

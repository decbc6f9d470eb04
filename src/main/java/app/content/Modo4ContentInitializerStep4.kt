package app.content

import api.sequencer.LoginApiResponse
import logging.Notification

/**
 * Logs the result of the login response for the given content name.
 */
class Modo4ContentInitializerStep4(
    private val initializer: Modo4ContentInitializer
) {
    suspend operator fun invoke(contentResponse: LoginApiResponse, contentName: String) {
        // actionType is 1 (sign-in) or 2 (sign-out), so the failure branch is the when's else.
        val notification = when (contentResponse.actionType) {
            ResultType.SUCCESS -> Notification.Success(
                contentResponse.authority ?: "",
                initializer.classifyUrl(contentName),
                initializer.eventSink.current()
            )
            else -> Notification.Failure(
                contentResponse.authority ?: "",
                initializer.classifyUrl(contentName),
                initializer.eventSink.current()
            )
        }
        initializer.logger.log(
            notification,
            initializer.eventSink.current().isEnabled ?: false
        )
    }
}

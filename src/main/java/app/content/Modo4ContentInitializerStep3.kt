package app.content

import api.sequencer.LoginApiResponse
import kotlinx.coroutines.launch

/**
 * Handles the login response: refreshes all content back to the root, or loads the
 * returned URL when the response is not a failure and carries one.
 */
class Modo4ContentInitializerStep3(
    private val initializer: Modo4ContentInitializer
) {

    suspend operator fun invoke(data: LoginApiResponse) {
        var isRefreshRequest = false
        val intakeRequest: ContentRequest? = data.returnUrl?.let {
            ContentRequest.create(it)
        }

        // A failure, or no return URL the factory turns into a request, refreshes everything to
        // the root.
        if (data.actionType == ResultType.FAILURE || intakeRequest == null) {
            isRefreshRequest = true
        }

        if (isRefreshRequest) {
            val refreshJob = RefreshAllToRootContentJob(initializer.primaryMulti)
            initializer.primaryMulti.scope.launch { refreshJob(this) }
        }
        else /* simple content load */ {
            val refreshJob = RefreshAllButActiveTabJob(initializer.primaryMulti)
            initializer.primaryMulti.scope.launch { refreshJob(this) }
            // Safe to assert non-null because a null request always takes the refresh branch.
            initializer.primaryMulti.addContentRequest(intakeRequest!!)
        }
    }
}

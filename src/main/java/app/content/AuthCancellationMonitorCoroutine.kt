/*
 * On each hello reply, this replaces the watcher of activity results with a new job in the
 * initializer's scope. It acts on a result with request code 30 that came back cancelled and whose
 * extras hold the "LoginActivity" key. If the active pipeline's stack is empty or the reply
 * requires authentication, the reply's auth failure url is loaded as the only tab.
 */
package app.content

import android.app.Activity
import api.sequencer.HelloResponse
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import util.ViewUtils

 class AuthCancellationMonitorCoroutine (
    private val initializer: ContentInitializer
) {
     suspend operator fun invoke(response: HelloResponse){
        // Cancelling the previous job keeps only the latest reply's watcher running.
        initializer.cancelJob?.cancel()
        initializer.cancelJob = initializer.scope.launch {
            initializer.activityResults.collectLatest { result ->
                val isTabIndexChange = result?.requestCode == 30
                val activityWasCancelled =
                    isTabIndexChange && result?.resultCode == Activity.RESULT_CANCELED
                val isNonLoginRelatedCancellation =
                    result?.data?.extras?.containsKey("LoginActivity") == true
                if (activityWasCancelled && isNonLoginRelatedCancellation) {
                    val pipelineState =
                        initializer.primaryMulti.pipelinesState.value as PipelineState
                    val pipelie = ViewUtils.findPipelineContext(pipelineState)
                    val pushState = pipelie?.sessionState?.stackSize?.value == 0
                    val authRequired = response.authentication?.isRequired ?: false
                    if (pushState || authRequired) {
                        val urlList = initializer.createUrlList(
                            response.authentication?.authFailureUrl
                                ?: response.authFailedUrl
                        )
                        initializer.processUrls(urlList)
                    }
                }
            }
        }
    }
}

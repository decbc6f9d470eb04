/*
 * Bundles the dependencies shared by the content handlers as public vals and builds biometric
 * challenges. ActivityProviderFunction and BiometricChallengeFunction take the factory as owner.
 * They read its activity monitor and challenge builder back from it, so they see whichever monitor
 * the factory was given.
 */
package app.velriren

import android.content.Context
import api.sequencer.SitesResponse
import app.auth.LaunchConfig
import app.biometric.BiometricChallenge
import app.content.ContentDownloadContext
import app.content.ContentRequest
import app.module.ActivityLifecycleMonitor
import content.ContentHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import login.LoginParamsHandler
import kotlinx.coroutines.flow.StateFlow as a1_2

class RenviTroContentRequestHandlerDefaultFactory(val coroutineScope: CoroutineScope,
                                                val context: Context,
                                                val loginParamsHandler: LoginParamsHandler,
                                                val siteRequestRepository: LaunchConfig,
                                               val sitesApiResponse: a1_2<SitesResponse?>,
                                               val activityLifecycleMonitor: ActivityLifecycleMonitor,
                                               val contentDownloader: ContentDownloadContext,
                                               val handlerProvider: () -> ContentHandler?,
                                                val internalBrowserLauncher: (ContentRequest) -> Unit,
        val topNavigationBarThemeBackgroundColor: Flow<Int>) {
    /**
     * Looks up the current activity from the monitor when called, not at construction. It then
     * builds a BiometricChallenge from that activity, the factory's coroutine scope, the title and
     * both callbacks, and returns the challenge object itself rather than any outcome of it.
     */
    suspend fun createBiometricAuthenticationChallengeUi(title: String,
                                                         onConfirm: Function1<*, *>,
                                                         onCancel: Function1<*, *>) =
            BiometricChallenge(activityLifecycleMonitor.getActivity(),
                    coroutineScope, title, onConfirm, onCancel)
}

/*
 * Signs out of a list of authorities by calling each one's stored logout URL concurrently and
 * turning a return URL into a navigation message. signOut(authorities) starts one async task per
 * authority. Each task runs requestSignOut, which turns the OkHttp callback into a suspend call,
 * and writes any return URL into a map that all tasks share. A failure for one authority is logged
 * and dropped, so the others still finish. If no authority yields a return URL, cookies are
 * cleared and the root server is used instead, and the ModuleActivity overload then navigates to
 * the result.
 */
package login

import android.app.Activity
import api.sequencer.LoginApiResponse
import app.auth.CacheChecker
import app.browser2.UrlNavigator
import app.config.AppConfig
import app.renvitro.BridgeMessage
import app.renvitro.RenviTroCreator
import cookies.CookieCleaner
import util.ViewUtils
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import logging.Logger
import welbemex.kurogo.activity.ModuleActivity
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Command that initiates a server logout and signs out of the apps by firing a series of [RenviTro]s
 */
class ExplicitLogoutCommand {

    /**
     * Catches every Throwable, such as a missing logout URL or a failed request, so one
     * authority's failure does not fail the coroutineScope its siblings run in. A null return URL
     * leaves the map untouched.
     */
    internal suspend fun signOutAndAddReturnUrlToMap(
        authority: String,
        returnUrlMap: MutableMap<String, String>
    ) {
        try {
            requestSignOut(authority)?.let { returnUrlMap[authority] = it }
        } catch (earlyFailure: Throwable) {
            Logger.d(earlyFailure, "Error signing out from authority $authority")
        }
    }

    /**
     * Chooses by runtime type: only a ModuleActivity is navigated to the result. For any other
     * activity the sign-out still runs, but the resulting message is discarded.
     */
    suspend fun signOut(activity: Activity, authorities: List<String>) {
        if (activity is ModuleActivity) {
            signOut(activity, authorities)
        } else {
            signOut(authorities)
        }
    }

    /**
     * Resumes the continuation once in each branch. It resumes with the return URL after the API
     * sequencer processes the response. It resumes with an exception when there is no logout URL,
     * the response is unsuccessful, the body is missing, or the network call fails.
     */
    internal suspend fun requestSignOut(authority: String): String? {
        return suspendCoroutine { continuation ->
            val url = LogoutUrls.getLogoutUrl(authority)
            if (url != null) {
                CacheChecker.fetch(
                    url,
                    object : Callback {
                        override fun onResponse(call: Call, response: Response) {
                            // The body is read only for successful responses, before the response is closed
                            val json = response.use {
                                if (it.isSuccessful) it.body?.string() else null
                            }
                            if (json != null) {
                                val loginResponse =
                                    LoginApiResponse.parse(json)
                                // Resumption waits for the sequencer's completion callback, so
                                // callers see the return URL only after the response has been
                                // processed.
                                ViewUtils.apiSequencer.process(loginResponse) {
                                    continuation.resume(loginResponse.returnUrl)
                                }
                            } else {
                                continuation.resumeWithException(Exception("No response body"))
                            }
                        }

                        override fun onFailure(call: Call, e: IOException) {
                            continuation.resumeWithException(e)
                        }
                    }
                )
            } else {
                continuation.resumeWithException(Exception("Error getting logout API URL for authority $authority"))
            }
        }
    }

    /**
     * Example: for authorities [a, b] where only b returns a URL, b's URL is used. If neither
     * does, cookies are cleared and the root server URL is used instead.
     */
    internal suspend fun signOut(authorities: List<String>): BridgeMessage? {
        val returnUrlList = mutableMapOf<String, String>()
        // coroutineScope waits for every sign-out request, so the map is complete before it is
        // read below.
        coroutineScope {
            authorities.map {
                async {
                    signOutAndAddReturnUrlToMap(it, returnUrlList)
                }
            }.awaitAll()
        }

        // Picks by the order of the authorities list, not by which request finished first.
        val returnUrl = authorities.firstOrNull { returnUrlList.contains(it) }
            ?.let { returnUrlList[it] }
            ?: run {
                CookieCleaner.clearAll()
                AppConfig.getRootServer()
            }

        return RenviTroCreator.create(returnUrl)
    }

    internal suspend fun signOut(activity: ModuleActivity, authorities: List<String>) {
        signOut(authorities)?.let {
            // Navigation happens only when signOut returned a non-null message.
            UrlNavigator.navigateToUrl(activity, it as urls.NavigationUrl)
        }
    }

    companion object LogoutUrls {

        /**
         * Reads the token stored under "logout-token-<authority>" in global preferences and
         * converts it to a URL string. It returns null when no token is stored.
         */
        fun getLogoutUrl(kgoAuthority: String): String? {
            return ViewUtils.getGlobalPreferences().getString(
                String.format("logout-token-%s", kgoAuthority),
                null
            )?.let {
                RenviTroCreator.create(it).toUrlString()
            }
        }
    }
}

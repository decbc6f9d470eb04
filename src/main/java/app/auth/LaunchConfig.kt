package app.auth

import android.content.SharedPreferences
import android.os.Bundle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import store.UrlSwitchData

class LaunchConfig(
    bundle: Bundle,
    internal val prefs: SharedPreferences,
) {
    /**
     * Empty when the bundle has no "KurogoURL" entry, so the string is never null.
     */
    val baseUrl: String = (bundle.getString("KurogoURL") ?: "").trim()

    private val adapter: LaunchUrlMessage by lazy {
        // Both fields get the same resolved URL. This must run before init stores "launch_url", so
        // it compares against the value stored on the previous launch.
        LaunchUrlMessage(resolveLaunchUrl(), resolveLaunchUrl())
    }

    val updates =
        MutableSharedFlow<LaunchUrlMessage>(
            replay = 1,
            extraBufferCapacity = Int.MAX_VALUE,
        )

    val flow: SharedFlow<LaunchUrlMessage> = updates.asSharedFlow()

    /** The site urls to bootstrap from: the latest launch request, then each new one. */
    val siteUrls: Flow<LaunchUrlMessage> get() = flow

    /** Site switches: the launch requests after the latest one at collection. */
    val urlSwitchData: Flow<UrlSwitchData> get() = flow.drop(1).map { UrlSwitchData(it.launchUrl) }

    /** The launch url as the stored preferences resolve it now: the manifest's url once they are cleared. */
    internal fun currentState(): String? = resolveLaunchUrl()

    init {
        updates.tryEmit(adapter)
        val editor = prefs.edit()
        // This overwrites the stored value that resolveLaunchUrl read. apply() writes
        // asynchronously.
        editor.putString("launch_url", baseUrl)
        editor.apply()
    }

    // When the bundled URL matches the stored launch URL, a stored "KurogoURL" preference takes precedence.
    private fun resolveLaunchUrl(): String? {
        // Example: bundle "a", stored "launch_url" " a ", "KurogoURL" "b" gives "b". With stored
        // "launch_url" "x" it gives "a".
        var url: String? = baseUrl
        val savedUrl = prefs.getString("launch_url", null)
        if (url == savedUrl?.trim()) {
            url = null
        }

        if (url == null) {
            val kurogoUrl = prefs.getString("KurogoURL", null)
            url = kurogoUrl?.trim() ?: baseUrl
        }
        return url
    }
}

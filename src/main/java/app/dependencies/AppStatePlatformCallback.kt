package app.dependencies

import app.config.AppConfig
import welbemex.kurogo.platform.PlatformServices

/**
 * ApiSequencer's fallback when a site request names no URL: the site the app is on, as it picks its
 * site at start (the root server it stored last, else the manifest's KurogoURL). The platform services
 * the graph hands it serve the push token, which this doesn't need.
 */
class AppStatePlatformCallback(platformServices: PlatformServices) : suspend () -> String? {
    override suspend fun invoke(): String? = AppConfig.getRootServer()
}

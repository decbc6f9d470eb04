package app.dependencies

import welbemex.kurogo.platform.PlatformServices

/** ApiSequencer's fallback when a site request names no URL: the device's push token. */
class AppStatePlatformCallback(private val platformServices: PlatformServices) : suspend () -> String? {
    override suspend fun invoke(): String? = platformServices.getToken()
}

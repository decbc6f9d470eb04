package app.dependencies

import welbemex.kurogo.platform.PlatformServices

/** AppState's way to the platform services. */
class AppStatePlatformCallback(val platformServices: PlatformServices)

package app.dependencies

import welbemex.kurogo.content.UserSession

/** The plugin result dispatcher's way to the user session. */
class PluginSessionCallback(val userSession: UserSession)

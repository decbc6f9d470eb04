package app.dependencies

import app.content.AppLinkHandler

/** The navigation controller's way to hand app links on. */
class AppLinkCallback(val appLinkHandler: AppLinkHandler)

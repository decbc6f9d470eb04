package app.dependencies

/** The user menu's link clicks, routed by the user menu callbacks. */
typealias UserMenuCallbacksProvider = MenuLinkClickRef

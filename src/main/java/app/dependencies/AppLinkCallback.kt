package app.dependencies

/** The web content's way to open a link outside the app: [OpenUrlRef] on the app-link block. */
typealias AppLinkCallback = OpenUrlRef

package app.auth

/** The launch request of the legacy splash screen. */
class LaunchParams(baseUrl: String?, launchUrl: String?) : LaunchUrlMessage(baseUrl, launchUrl)

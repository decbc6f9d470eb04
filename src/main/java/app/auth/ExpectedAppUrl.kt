package app.auth

/** The app url a hello reply must carry. */
data class ExpectedAppUrl(val value: String)

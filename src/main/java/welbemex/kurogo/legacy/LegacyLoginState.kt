package welbemex.kurogo.legacy

/** Set while the legacy shell handles a server callback that the HTTP layer caught. */
object LegacyLoginState {
    @JvmStatic
    @Volatile
    var isHandlingCallback: Boolean = false
}

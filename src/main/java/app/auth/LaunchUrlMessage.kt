package app.auth

/**
 * A request to launch a site: its base url and the url to open first there.
 */
open class LaunchUrlMessage(val baseUrl: String?, val launchUrl: String?) {
    override fun equals(other: Any?): Boolean =
        other is LaunchUrlMessage && other.baseUrl == baseUrl && other.launchUrl == launchUrl

    override fun hashCode(): Int = 31 * (baseUrl?.hashCode() ?: 0) + (launchUrl?.hashCode() ?: 0)

    fun baseUrl() = baseUrl

    fun url() = launchUrl

    override fun toString(): String = "LaunchUrlMessage(baseUrl=$baseUrl, launchUrl=$launchUrl)"
}

package app.site

/**
 * A group of sites, placed where its sites serve, which picks the site nearest the user.
 */
data class SiteGroup(
    val id: String,
    val title: String?,
    val location: SiteLocation?,
) {
    data class SiteLocation(
        val lat: Double,
        val lon: Double,
        val altitude: Float?,
    )
}

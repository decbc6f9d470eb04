package location

/** A source of device locations, made for one kind of request and a maximum fix age. */
interface LocationFetchResult {
    /** The last fix, if one is known and young enough, without waiting. */
    fun lastKnownLocation(): LocationResult?

    /** Waits for a current fix. */
    suspend fun currentLocation(): LocationResult

    fun getLocation(): LocationResult? = lastKnownLocation()
}

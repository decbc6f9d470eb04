package location

/** A request for the device location, as the site locator makes it. */
class LocationFetcherInput

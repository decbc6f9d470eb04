package api.sequencer

/** The sites reply is the one [SitesApiResponse]. */
typealias SitesResponse = SitesApiResponse

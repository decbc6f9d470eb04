/*
 * Holds a map of strings whose values may be null, plus an optional summary.
 */
package api.sequencer

data class LocateSiteApiResponse(
    val promptData: Map<String, String?>,
    val summary: String?
)

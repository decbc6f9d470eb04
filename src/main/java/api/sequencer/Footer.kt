/*
 * A site footer's html, link text, link url and height, each optional.
 */
package api.sequencer

data class Footer(val html: String?, val siteText: String?, val siteTextUrl: String?, val height: Int?) {
    val siteTextURL: String? get() = siteTextUrl
}

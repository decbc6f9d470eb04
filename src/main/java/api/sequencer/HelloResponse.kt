package api.sequencer

import app.util.getStringOrNull
import com.fasterxml.jackson.databind.JsonNode

/**
 * The hello reply as the sequencer keeps it: the fields of [HelloApiResponse] plus the features,
 * locate-site request and kurogo url. [json] is the parsed node, written back by [HelloResponseWriter].
 */
data class HelloResponse(
    val json: JsonNode,
    val appUrl: String?,
    val baseUrl: String?,
    val homeUrl: String?,
    val authFailedUrl: String?,
    val authentication: Authentication?,
    val tabConfiguration: ContentState?,
    @JvmField val modules: List<Module>,
    val features: List<Feature>,
    val apiEndpoints: ApiEndpoints?,
    val locateSiteUrl: String?,
    val locateSiteParameters: Map<String, List<String?>>,
    val kurogoUrl: String?
) {
    data class Feature(val name: String, val enabled: Boolean)

    companion object {
        val parser get() = this

        fun parse(node: JsonNode): HelloResponse {
            val hello = HelloApiResponse.parse(node)
            return HelloResponse(
                json = node,
                appUrl = hello.appUrl,
                baseUrl = hello.baseUrl,
                homeUrl = hello.homeUrl,
                authFailedUrl = hello.authFailedUrl,
                authentication = hello.authentication,
                tabConfiguration = hello.tabConfiguration,
                modules = hello.modules,
                features = hello.capabilities.map { Feature(it.capabilityName, it.isEnabled) },
                apiEndpoints = hello.apiEndpoints,
                // Without an endpoint the site's default locate-site path is used.
                locateSiteUrl = hello.apiEndpoints?.locateSite ?: hello.baseUrl?.let { "$it/kurogo/locatesite.json" },
                locateSiteParameters = node["locateSiteParameters"]?.fields()?.asSequence()
                    ?.associate { (key, value) -> key to (if (value.isArray) value.map { it.textValue() } else listOf(value.textValue())) }
                    .orEmpty(),
                kurogoUrl = node.getStringOrNull("kurogoURL")
            )
        }
    }
}

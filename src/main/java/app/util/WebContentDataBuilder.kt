/*
 * Turns an okhttp response into a SiteConfig. Non-image responses keep their body text, media type
 * and charset. An image response becomes an img tag pointing at the request url. Headers are
 * passed on as a multimap.
 */
package app.util

import app.http.ResponseUtils
import app.auth.PageOptions
import app.web.SiteConfig
import okhttp3.Response as d0_2

class WebContentDataBuilder(
    private val response: d0_2,
) {
    fun build(): SiteConfig {
        val contentType = ResponseUtils.contentType(
            response,
        )
        val isImage = (contentType?.startsWith(
            prefix = "image",
        )) == true
        val requestUrl = response.request.url.toString()
        var content: String? = null
        // These are the defaults when the response gives no type or charset. Images always keep
        // them, because their content is the generated tag.
        var mediaType = "text/html"
        var encoding = Charsets.UTF_8.name()
        val body = response.body
        if (!isImage) {
            mediaType = ResponseUtils.contentType(
                response,
            ) ?: mediaType
            encoding = body?.contentType()?.charset(
                null,
            )?.name() ?: encoding
        }
        if (body != null) {
            content = if (!isImage) {
                // Reading the body consumes it, so build can succeed only once per response.
                body.string()
            } else {
                "<img src=\"${requestUrl}\" />"
            }
        }
        return SiteConfig(
            url = requestUrl,
            data = content,
            mimeType = mediaType,
            encoding = encoding,
            pageOptions = PageOptions.fromHeaders(
                web = response.headers.toMultimap(),
            ),
        )
    }
}

package network

import okhttp3.Response

object ContentTypeHelper {
    /** The media type of the response body, such as "application/pdf", without its parameters. */
    @JvmStatic
    fun getContentType(response: Response): String? =
        response.body?.contentType()?.let { "${it.type}/${it.subtype}" }
}

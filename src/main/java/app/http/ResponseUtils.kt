package app.http

import okhttp3.Response

object ResponseUtils {
    /** The response's media type without parameters, e.g. "text/html"; null without a Content-Type. */
    fun contentType(response: Response): String? =
        response.header("Content-Type")?.substringBefore(';')?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
}

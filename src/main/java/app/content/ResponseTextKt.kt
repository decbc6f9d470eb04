package app.content

import okhttp3.Response

/**
 * The body of a reply the server hands over as a file (Content-Disposition: attachment), read
 * through a peek so the response can still be handed on; null for a page or a reply without a body.
 */
internal fun Response.text(): String? =
    body?.takeIf { header("Content-Disposition")?.trimStart()?.startsWith("attachment", true) == true }
        ?.let { peekBody(Long.MAX_VALUE).string() }

internal fun String.isHtml(): Boolean = trimStart().startsWith("<")

internal fun String.isJson(): Boolean = trimStart().let { it.startsWith("{") || it.startsWith("[") }

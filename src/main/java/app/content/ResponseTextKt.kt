package app.content

import okhttp3.Response

/**
 * The body as text, read through a peek so the response can still be handed on; null without a
 * body.
 */
internal fun Response.text(): String? = body?.let { peekBody(Long.MAX_VALUE).string() }

internal fun String.isHtml(): Boolean = trimStart().startsWith("<")

internal fun String.isJson(): Boolean = trimStart().let { it.startsWith("{") || it.startsWith("[") }

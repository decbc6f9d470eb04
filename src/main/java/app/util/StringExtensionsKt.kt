package app.util

/**
 * Trimmed text, or null when the string is null or blank, so callers can fall back with ?:.
 */
fun String?.normalized(): String? = this?.trim()?.takeIf { it.isNotEmpty() }

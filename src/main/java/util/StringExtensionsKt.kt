package util

/**
 * Null for an empty string, the string itself otherwise.
 */
fun String.nullIfEmpty(): String? = takeIf { it.isNotEmpty() }

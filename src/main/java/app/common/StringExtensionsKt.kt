package app.common

/**
 * The optional "data" text of an API error; a missing value gives an empty string.
 */
fun String?.toDataString(): String = orEmpty()

package app.errors

/**
 * An exception met while reading an API reply, as an error: code 0 (as for a reply without a
 * code), the exception's class name as title and its message as message.
 */
fun toApiError(e: Exception): ApiError = ApiErrorInfo(0, e.javaClass.simpleName, e.message.orEmpty())

/** A hello the site answered with [error]; [retry] asks hello again. */
class HelloErrorException(val error: ApiError, val retry: () -> Unit) : Exception(error.message)

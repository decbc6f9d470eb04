package errors

import app.content.ContentRequest

/**
 * Reports a failure met while fetching or showing content; without a throwable the failure is a
 * generic one.
 */
interface ContentRequestErrorHandler {
    suspend fun handleError(throwable: Throwable?, contentRequest: ContentRequest?)

    suspend fun handle(throwable: Throwable? = null, contentRequest: ContentRequest? = null) =
        handleError(throwable, contentRequest)
}

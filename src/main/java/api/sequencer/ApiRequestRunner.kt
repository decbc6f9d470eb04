/*
 * Fetches an API URL and returns the response body as text, or null when sending or reading fails.
 */
package api.sequencer

import app.auth.HttpRequest
import app.auth.HttpRequestRunner
import errors.ContentRequestErrorHandler
import java.io.IOException

class ApiRequestRunner(
  private val httpRequestRunner: HttpRequestRunner,
  private val contentRequestErrorHandler: ContentRequestErrorHandler
) {

  /**
   * Sending and body reading are caught separately, so each IOException goes to the error handler;
   * a null response or body also yields null.
   */
  suspend fun run(url: String): String? = try {
    httpRequestRunner.sendRequest(HttpRequest(url = url, isApiRequest = true))
  } catch (e: IOException) {
    contentRequestErrorHandler.handle(e, null)
    null
  }.run {
    try {
      this?.body?.string()
    } catch (e: IOException) {
      contentRequestErrorHandler.handle(e, null)
      null
    }
  }
}

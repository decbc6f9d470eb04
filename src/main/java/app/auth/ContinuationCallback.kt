/*
 * Bridges an OkHttp callback to a suspended coroutine: a response resumes it with that response,
 * and an I/O failure resumes it with the exception.
 */
package app.auth

import okhttp3.Call as f_2
import okhttp3.Callback as g_2
import okhttp3.Response as d0_2
import kotlinx.coroutines.CancellableContinuation
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ContinuationCallback(private val continuation: CancellableContinuation<d0_2>) : g_2 {
    override fun onResponse(call: f_2, response: d0_2) {
        // If the coroutine was already cancelled, the cancellation handler closes the response so
        // its body is not left open.
        continuation.resume(response) { _ -> response.close() }
    }

    override fun onFailure(call: f_2, e: IOException) {
        continuation.resumeWithException(e)
    }
}

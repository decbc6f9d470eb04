package app.auth

import ca.d0_2
import ca.f_2
import ca.g_2
import kotlinx.coroutines.CancellableContinuation
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Resumes the coroutine once per call: a response resumes it normally, and an IOException resumes
 * it by throwing.
 */
class ContinuationCallback(private val continuation: CancellableContinuation<d0_2>) : g_2 {
    override fun a(call: f_2, response: d0_2) {
        continuation.resume(response)
    }

    override fun c(call: f_2, e: IOException) {
        continuation.resumeWithException(e)
    }
}

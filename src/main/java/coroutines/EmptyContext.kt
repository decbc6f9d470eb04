package coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** The coroutine context without elements. */
object EmptyContext : CoroutineContext by EmptyCoroutineContext

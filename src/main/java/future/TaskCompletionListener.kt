package future

import java.util.concurrent.CancellationException

internal class TaskCompletionListener(private val future: TaskFuture<Any?>) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (cause == null) {
            // Sanity check: the result should always be set before the task completed
            require(future.completer.isDone())
        } else if (cause is CancellationException) {
            future.completer.cancel(true)
        } else {
            // Fails the future with the wrapped cause when there is one, otherwise with the
            // completion error itself.
            future.completer.setException(cause.cause ?: cause)
        }
    }
}

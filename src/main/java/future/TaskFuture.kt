package future

import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Job
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

internal class TaskFuture<R>(private val task: Job) : ListenableFuture<R> {
    val completer = w1.c_2<R>()

    /**
     * The job's outcome is copied into completer when the job finishes; the cast lets one listener
     * type serve every result type.
     */
    init {
        @Suppress("UNCHECKED_CAST")
        task.invokeOnCompletion(TaskCompletionListener(this as TaskFuture<Any?>))
    }

    override fun get(timeout: Long, unit: TimeUnit): R = completer.get(timeout, unit)

    override fun isCancelled(): Boolean = completer.j is w1.a_2.b_2

    /**
     * Listeners run through completer, so they fire whenever completer is set.
     */
    override fun addListener(runnable: Runnable, executor: Executor) = completer.a(runnable, executor)

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean = completer.cancel(mayInterruptIfRunning)

    override fun get(): R = completer.get()

    override fun isDone(): Boolean = completer.isDone()
}

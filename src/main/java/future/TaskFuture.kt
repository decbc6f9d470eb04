/*
 * Exposes a coroutine Job as a ListenableFuture by forwarding every Future and listener call to an
 * internal ResolvableFuture. At construction a TaskCompletionListener is attached to the job, so
 * the job's ending is what resolves that completer.
 */
package future

import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Job
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

internal class TaskFuture<R>(private val task: Job) : ListenableFuture<R> {
    val completer: ResolvableFuture<R> = ResolvableFuture.create()

    init {
        @Suppress("UNCHECKED_CAST")
        task.invokeOnCompletion(TaskCompletionListener(this as TaskFuture<Any?>))
    }

    override fun get(timeout: Long, unit: TimeUnit): R = completer.get(timeout, unit)

    override fun isCancelled(): Boolean = completer.isCancelled()

    override fun addListener(runnable: Runnable, executor: Executor) = completer.addListener(runnable, executor)

    /**
     * Only the completer is cancelled here; this call does not touch the Job.
     */
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean = completer.cancel(mayInterruptIfRunning)

    override fun get(): R = completer.get()

    override fun isDone(): Boolean = completer.isDone()
}

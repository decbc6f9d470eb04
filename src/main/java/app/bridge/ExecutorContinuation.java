/*
 * Continuation that holds a completion source, a wrapped continuation and an executor, and on then
 * hands all three, plus the incoming task, to a static Task helper. Kind 0 selects one helper and
 * every other kind selects the second. All fields are final, so an instance always routes the same
 * way.
 */
package app.bridge;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.concurrent.Executor;

public final class ExecutorContinuation implements Continuation {
    public final Continuation continuation;
    public final Executor executor;
    public final TaskCompletionSource source;
    public final int kind;

    public ExecutorContinuation(TaskCompletionSource taskCompletionSource, Continuation continuation, Executor executor, int kind) {
        this.kind = kind;
        this.source = taskCompletionSource;
        this.continuation = continuation;
        this.executor = executor;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            default:
                return Task.c(this.source, this.continuation, this.executor, task);
            case 0:
                return Task.i(this.source, this.continuation, this.executor, task);
        }
    }
}

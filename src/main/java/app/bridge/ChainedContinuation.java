/*
 * Wraps a continuation so that then passes it, with the incoming task, to one of two static Task
 * helpers. Kind 0 picks one helper, and any other kind picks the other.
 */
package app.bridge;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class ChainedContinuation implements Continuation {

    public final Continuation continuation;
    public final int kind;
    public ChainedContinuation(Continuation continuation, int kind) {
        this.kind = kind;
        this.continuation = continuation;
    }

    @Override
    public final Object then(Task task) {
        switch (kind) {
            default:
                return Task.k(this.continuation, task);
            case 0:
                return Task.h(this.continuation, task);
        }
    }
}

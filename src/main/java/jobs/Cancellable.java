package jobs;

import kotlinx.coroutines.CancellableContinuation;

/** A continuation that can be cancelled and told to run handlers then. */
public interface Cancellable<T> extends CancellableContinuation<T> {
}

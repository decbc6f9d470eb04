package internal;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuationImpl;

/** A continuation that may hold a cancellable continuation for reuse. */
public interface ContinuationImpl<T> extends Continuation<T> {
    CancellableContinuationImpl<T> getCancellable();
}

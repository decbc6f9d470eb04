/*
 * Hands a continuation to the Kotlin coroutines intercepted intrinsic, which wraps it with its
 * context's interceptor.
 */
package intrinsics;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ResourceAttrs {
    private ResourceAttrs() {
    }

    /** The continuation wrapped by its context's dispatcher. */
    public static <T> Continuation<T> intercepted(Continuation<T> continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }
}

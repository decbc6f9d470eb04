package androidx.fragment.app;

import android.graphics.Typeface;

/**
 * Callback of an asynchronous font fetch: c when the typeface is retrieved, b when it failed.
 */
public abstract class j_2 {
    public abstract void c(Typeface typeface, boolean fontResolvedSynchronously);

    public abstract void b(int reason);
}

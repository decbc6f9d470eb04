package jobs;

import kotlinx.coroutines.DefaultExecutorKt;
import kotlinx.coroutines.Delay;

/** The delay used when a coroutine's dispatcher cannot schedule delays itself. */
public final class DefaultDelay {
    public static final Delay INSTANCE = DefaultExecutorKt.getDefaultDelay();

    private DefaultDelay() {
    }
}

package attrs;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function3;
import session.DialogHelper;

/** App-wide hooks set while the application starts. */
public final class ResourceAttrs {
    /** Receives errors that no caller handled. */
    public static volatile Function3 errorLogger;
    /** The dialog helper of the running activity, when one is registered. */
    public static final AtomicReference<DialogHelper> dialogHelperRef = new AtomicReference<>();

    private ResourceAttrs() {
    }
}

package jobs;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CancelHandler;

/** Runs a cancel handler when the continuation it is registered on is cancelled. */
public final class InvokeOnCancel implements Function1<Throwable, Unit> {
    public final CancelHandler handler;
    public final int kind;

    public InvokeOnCancel(CancelHandler handler, int kind) {
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Throwable cause) {
        handler.invoke(cause);
        return Unit.INSTANCE;
    }
}

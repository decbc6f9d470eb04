/*
 * A ThunkFunction that runs one of two deferred actions chosen by kind. Kind 0 posts a
 * MultiTaskRunnable carrying a LoginActivity and a Bundle onto that activity's UI thread. Any
 * other kind acts as a countdown: each call decrements the shared AtomicInteger and runs the
 * stored thunk once the count reaches zero.
 */
package app.module;

import android.os.Bundle;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import welbemex.kurogo.activity.LoginActivity;

import app.functions.ThunkFunction;
import kotlin.Unit;

public final class CallbackInvoker implements ThunkFunction {
    public final int kind;
    public final Object target;
    public final Object argument;

    public CallbackInvoker(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override // app.functions.ThunkFunction
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.target;
                Bundle bundle = (Bundle) this.argument;
                Objects.requireNonNull(loginActivity);
                loginActivity.runOnUiThread(new MultiTaskRunnable(loginActivity, bundle, 0));
                return Unit.INSTANCE;
            default:
                AtomicInteger atomicInteger = (AtomicInteger) this.target;
                ThunkFunction thunkFunction = (ThunkFunction) this.argument;
                // Fires only on the call that brings the count to exactly 0. Starting from 3, the
                // third call runs the thunk, and any later call goes negative and never runs it
                // again. A null thunk just counts down.
                if (atomicInteger.decrementAndGet() == 0 && thunkFunction != null) {
                    thunkFunction.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}

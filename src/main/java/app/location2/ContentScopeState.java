package app.location2;

import com.google.android.gms.tasks.TaskCompletionSource;

/** State of a location callback registration held by a CallbackListener. */
public final class ContentScopeState {

    /** Carries the task that a listener-registry update completes. */
    public static final class ResultHolder {
        public final TaskCompletionSource completionSource;

        public ResultHolder(TaskCompletionSource completionSource) {
            this.completionSource = completionSource;
        }
    }
}

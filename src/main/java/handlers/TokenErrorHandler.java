package handlers;

import welbemex.kurogo.activity.ModuleActivity;

/** Run when a login token request fails: the activity shows the error and goes home. */
public final class TokenErrorHandler implements Runnable {
    public final ModuleActivity activity;
    public final int kind;

    public TokenErrorHandler(ModuleActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.onLoginResult(null, false);
    }
}

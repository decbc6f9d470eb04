package handlers;

import app.module.DeferredAction;
import welbemex.kurogo.activity.ModuleActivity;

/**
 * Run when a login token request succeeds: the stored token is used only after the device
 * credential check, which DeferredAction of the same kind asks for (request 21).
 */
public final class TokenSuccessHandler implements Runnable {
    public final ModuleActivity activity;
    public final String url;
    public final int kind;

    public TokenSuccessHandler(ModuleActivity activity, String url, int kind) {
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void run() {
        new DeferredAction(activity, url, kind).invoke();
    }
}

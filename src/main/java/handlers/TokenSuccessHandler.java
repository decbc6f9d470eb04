package handlers;

import welbemex.kurogo.activity.ModuleActivity;

/** Run when a login token request succeeds: the activity loads the url the login was for. */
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
        activity.onLoginResult(url, true);
    }
}

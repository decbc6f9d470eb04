/*
 * Ends a page request made around login. It hands the response or failure to PageCallback's shared
 * static handlers, holding the activity strongly and without the final-URL rewrite that
 * PageCallback.onResponse adds. It then clears the navigator's finishingFromSwitch and
 * returning-from-login flags.
 */
package app.browser2;

import okhttp3.Response;

import app.renvitro.BridgeMessage;

import edu.kean.keanmobile.R;

import java.io.IOException;

import welbemex.kurogo.activity.ModuleActivity;

public final class PageResponseCallback implements okhttp3.Callback {
    public final ModuleActivity activity;
    public final BridgeMessage page;

    public PageResponseCallback(ModuleActivity activity, BridgeMessage page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void onResponse(okhttp3.Call call, Response response) {
        PageCallback.handleResponse(activity, response, page);
        UrlNavigator.finishingFromSwitch = false;
        UrlNavigator.setReturningFromLogin(false);
        // The toolbar's loginLoader tag is cleared only on a response; onFailure leaves it in
        // place.
        activity.getToolbar().setTag(R.id.loginLoader, null);
    }

    @Override
    public final void onFailure(okhttp3.Call call, IOException e) {
        PageCallback.reportFailure(e, activity);
        UrlNavigator.finishingFromSwitch = false;
        UrlNavigator.setReturningFromLogin(false);
    }
}

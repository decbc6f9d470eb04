package app.browser2;

import ca.d0_2;

import app.renvitro.BridgeMessage;

import edu.kean.keanmobile.R;

import java.io.IOException;

import welbemex.kurogo.activity.ModuleActivity;

/**
 * Unlike PageCallback, this holds the activity strongly and does not rebuild the page after a
 * redirect. Both outcomes clear the switch and returning-from-login flags. Only success clears the
 * toolbar's loginLoader tag.
 */
public final class PageResponseCallback implements ca.g_2 {
    public final ModuleActivity activity;
    public final BridgeMessage page;

    public PageResponseCallback(ModuleActivity activity, BridgeMessage page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void a(ca.f_2 call, d0_2 response) {
        PageCallback.handleResponse(activity, response, page);
        UrlNavigator.finishingFromSwitch = false;
        UrlNavigator.setReturningFromLogin(false);
        activity.getToolbar().setTag(R.id.loginLoader, null);
    }

    @Override
    public final void c(ca.f_2 call, IOException e) {
        PageCallback.reportFailure(e, activity);
        UrlNavigator.finishingFromSwitch = false;
        UrlNavigator.setReturningFromLogin(false);
    }
}

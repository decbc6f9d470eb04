/*
 * Runnable singleton that, each time it runs, builds a RegistrationRequest with the application
 * instance and "register" and sends it.
 */
package app.site;

import app.auth.RegistrationRequest;

import java.util.ArrayList;

import welbemex.kurogo.application.KurogoApplication;

public final class SiteRegisterTask implements Runnable {
    public static final SiteRegisterTask instance = new SiteRegisterTask();

    @Override
    public final void run() {
        ArrayList<KurogoSite.DataListener> listeners = KurogoSite.dataListeners;
        new RegistrationRequest(KurogoApplication.instance, "register").sendRequest();
    }
}

/*
 * Callback for the RequestLocationCoroutine that runHello starts; its argument is ignored. It
 * builds a LocateSiteTask from SiteLocationManager's site location params, attaches a
 * HelloAfterLocationHandler so a hello follows the site lookup, and runs the task.
 */
package app.browser;

import app.auth.LocateSiteTask;
import app.functions.Lambda1;
import kotlin.Unit;
import app.site.SiteLocationManager;
import welbemex.kurogo.activity.ModuleActivity;

public final class HelloLocationLauncher implements Lambda1 {
    public final SplashFragment2 fragment;

    @Override
    public final Object invoke(Object location) {
        SplashFragment2 fragment = this.fragment;
        ModuleActivity activity = (ModuleActivity) fragment.getActivity();

        boolean showsDialog = false;

        LocateSiteTask locateSiteTask = new LocateSiteTask(activity, SiteLocationManager.getInstance().getSiteLocationParams(), showsDialog);
        // The listener is added before execute, so it is already registered by the time the task
        // can report.
        locateSiteTask.callbacks.addListener(new HelloAfterLocationHandler(fragment, locateSiteTask));
        locateSiteTask.execute(new Void[0]);

        return Unit.INSTANCE;
    }

    public HelloLocationLauncher(SplashFragment2 fragment2) {
        this.fragment = fragment2;
    }
}

/*
 * Completion callback that onViewCreated passes to Modo4InteropKt.isModo4Interop, which calls it
 * with a Boolean. On true, it hands the launch intent to VersionCheckHelper to open the content
 * activity, clears cached config and site state, removes the activity from the site menu and theme
 * listeners, and finishes it. On false, it posts a MultiActionRunnable for the fragment to the UI
 * thread.
 */
package app.browser;

import android.content.Intent;

import app.config.AppConfig;
import app.content.VersionCheckHelper;
import app.functions.Lambda1;
import kotlin.Unit;
import app.module.MultiActionRunnable;
import app.site.KurogoSite;
import app.site.SiteTheme;

import welbemex.kurogo.activity.ModuleActivity;

public final class SplashFinishHandler implements Lambda1 {
    public final SplashFragment2 fragment;

    public final VersionCheckHelper versionCheckHelper;

    public final ModuleActivity activity;


    @Override
    public final Object invoke(Object loginError) {
        SplashFragment2 fragment = this.fragment;

        Boolean error = (Boolean)loginError;

        if (error)
        {
            Intent intent = this.activity.getIntent();
            this.versionCheckHelper.openKurogoContentActivity(this.activity, intent);

            // Config, site state and listener entries are cleared before finish, so none of them
            // keeps referring to the activity being closed.
            AppConfig.clearCachedConfig();
            KurogoSite.clearState();

            KurogoSite.menuListeners.remove(this.activity);
            SiteTheme.listeners.remove(this.activity);

            this.activity.finish();
        }
        else
        {
            this.activity.runOnUiThread((new MultiActionRunnable(fragment, 2)));
        }

        return Unit.INSTANCE;
    }

    public SplashFinishHandler(SplashFragment2 fragment2, VersionCheckHelper versionCheckHelper2, ModuleActivity activity2) {
        this.fragment = fragment2;
        this.versionCheckHelper = versionCheckHelper2;
        this.activity = activity2;
    }
}

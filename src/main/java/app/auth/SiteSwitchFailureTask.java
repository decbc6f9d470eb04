/*
 * Shows a site-switch-failed message dialog on the given activity; pressing its button resets the
 * site to the app URL and then starts a new HelloTask on that same activity.
 */
package app.auth;

import android.content.DialogInterface;

import base.BaseActivity;
import app.zallerex.DialogUtils;
import app.site.KurogoSite;
import edu.kean.keanmobile.R;

public final class SiteSwitchFailureTask implements Runnable {
    public final BaseActivity activity;

    public SiteSwitchFailureTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DialogUtils.showMessageDialog(activity,
                activity.getString(R.string.error_site_switch_failed),
                activity.getString(R.string.error_site_switch_failed_description),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KurogoSite.resetToAppUrl();
                        new HelloTask(activity).execute();
                    }
                });
    }
}

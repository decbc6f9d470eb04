/*
 * Opens a login URL in a Custom Tab. While the activity is started it binds a
 * CustomTabsConnection, and it unbinds it on stop. On the first resume whose intent carries a
 * "LoginActivity" extra, it rebuilds the URL through RenviTroImpl and takes the toolbar color from
 * the extras or a default. It then opens the URL in the preferred browser package, or in the
 * system browser if there is none. Any later resume, or one without the extra, sets
 * RESULT_CANCELED and finishes.
 */
package welbemex.kurogo.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import base.BaseActivity;

import compat.ActivityStarter;
import app.functions.ThunkFunction;
import app.renvitro.RenviTroImpl;
import app.zallerex.IntentHelper;
import logging.Logger;
import app.module.LoginResultListener;
import app.urls.AppLinks;

import edu.kean.keanmobile.R;

import login.CustomTabsConnection;
import login.CustomTabsServiceConnection;

public class TabLoginActivity extends BaseActivity
    implements LoginResultListener
{
    public static final int DEFAULT_RESULT = RESULT_CANCELED;

    public CustomTabsConnection customTabsConnection;
    /**
     * Stays false until the tab has been opened once. When the user comes back from the tab,
     * onResume sees true and closes this screen instead of opening a second tab.
     */
    public boolean launched;

    public TabLoginActivity()
    {
        this.launched = false;
    }

    @Override
    public final void finish()
    {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.customTabsConnection = new CustomTabsConnection();
    }

    @Override
    public final void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            getIntent().putExtras(extras);
        }
        Logger.info("new tab activity intent");
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // Binding here and unbinding in onStop ties the service connection to the time the
        // activity is started.
        this.customTabsConnection.bind(this);
    }

    @Override
    public final void onStop()
    {
        super.onStop();

        CustomTabsConnection connection = this.customTabsConnection;
        CustomTabsServiceConnection serviceConnection = connection.serviceConnection;

        // The null check makes a repeated onStop skip unbindService. Clearing both fields leaves
        // the connection ready for the next bind in onStart.
        if (serviceConnection != null)
        {
            unbindService(serviceConnection);
            connection.session = null;
            connection.serviceConnection = null;
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        if (findViewById(R.id.loginLoader) != null)
        {
            findViewById(R.id.loginLoader).setVisibility(View.VISIBLE);
        }

        Bundle extras = getIntent().getExtras();
        // For example, a first resume with the extra and launched false proceeds; returning from
        // the tab, with launched now true, cancels and finishes.
        boolean shouldLaunch = extras != null && extras.containsKey("LoginActivity") && !this.launched;
        if (!shouldLaunch) {
            setResult(DEFAULT_RESULT, getIntent());
            finish();
            return;
        }

        // colorRef stays null unless the extras hold a color under the key named by that string
        // resource. getInt is read only after containsKey succeeds, so a missing key falls back to
        // the default color rather than to 0.
        Integer colorRef = null;
        String key = getString(R.string.top_navigation_bar_theme_background_color);

        if (extras.containsKey(key))
        {
            Integer value = extras.getInt(getString(R.string.top_navigation_bar_theme_background_color));
            colorRef = value;
        }

        String urlString = extras.getString("LoginActivity");

        // the login URL can only be built once the URL providers are initialized
        ThunkFunction appUrl = AppLinks.appUrl;
        // Same provider check as in TokenLoginTask; a missing provider ends onResume with an
        // unchecked rethrow.
        if (appUrl == null || AppLinks.baseUrl == null) {
            throw TabLoginActivity.<RuntimeException>sneakyThrow(
                new Exception("RenviTroCreator.init() must be called before calling create()"));
        }
        RenviTroImpl renviTro = urlString == null
            ? null
            : new RenviTroImpl(urlString, appUrl, AppLinks.baseUrl, AppLinks.applicationId);

        if (renviTro != null) {
            urlString = renviTro.getEncodedPath();
        }

        Intent customTabIntent = new Intent(Intent.ACTION_VIEW);
        Bundle customTabBundle = new Bundle();

        // A session extra, even a null binder, marks the VIEW intent as a Custom Tabs request. The
        // toolbar color, title visibility and instant-apps extras use that protocol's keys.
        customTabBundle.putBinder("android.support.customtabs.extra.SESSION", null);
        customTabIntent.putExtras(customTabBundle);

        Resources resources = getResources();
        int color = colorRef != null ? colorRef : resources.getColor(R.color.defaultNavbarBackgroundColor);

        String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
        customTabIntent.putExtra(EXTRA_TOOLBAR_COLOR, color);
        customTabIntent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
        customTabIntent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

        Logger.info("open tab");

        Uri uri = Uri.parse(urlString);
        String browserPackage = AppLinks.getPreferredBrowserPackage(this);

        // With no preferred package the URL goes to IntentHelper.openUrl, and the Custom Tabs
        // intent built above is not used.
        if (browserPackage == null) {
            IntentHelper.openUrl(this, urlString);
            Logger.info("fallback to system browser for login!");
        } else {
            customTabIntent.setPackage(browserPackage);
            customTabIntent.setData(uri);

            Object starterLock = ActivityStarter.lock;
            ActivityStarter.Impl.start(this, customTabIntent, null);
        }

        // Set on both paths, so the next resume finishes this activity instead of opening the URL
        // again.
        this.launched = true;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Erasure makes the cast unchecked, so the checked Exception leaves unchanged. The
        // RuntimeException return type lets callers write throw in front of the call.
        throw (T) thrown;
    }
}

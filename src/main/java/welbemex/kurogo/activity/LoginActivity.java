/*
 * Completes a login that returns to the app. On each resume it shows the loader and runs a version
 * check coroutine built from the login store. That coroutine is handed two callback objects made
 * from this activity and its current extras. TokenLoginTask runs in the background with this
 * activity: it decrypts loginToken, copies redirect parameters from the static pendingLoginUrl
 * into the extras, and passes them with the stored preferences to LoginResponseCallback.
 * onLoginResult, the listener method implemented here, opens the given URL or the home URL on the
 * UI thread and clears pendingLoginUrl.
 */
package welbemex.kurogo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.auth.LoginResponseCallback;
import app.browser2.UrlNavigator;
import app.config.AppConfig;
import app.content.VersionCheckHelper;
import app.content.VersionCheckInteropJob;
import coroutines.Launcher;
import app.dependencies.EntryPointDependencies;
import app.dependencies.EntryPointDependenciesImpl;
import app.functions.ThunkFunction;
import app.renvitro.RenviTroImpl;
import app.zallerex.LoginUtils;
import logging.Logger;
import app.module.CallbackInvoker;
import app.module.DeferredAction;
import app.module.LoginResultListener;
import app.module.ModuleBaseActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import app.site.KurogoSite;
import app.urls.AppLinks;

import edu.kean.keanmobile.R;

import welbemex.kurogo.application.KurogoApplication;
import welbemex.kurogo.login.EncryptServiceV23;

public class LoginActivity extends ModuleBaseActivity
    implements LoginResponseCallback.LoginListener, LoginResultListener
{
    /**
     * Static, so it outlives any one activity instance. TokenLoginTask reads it as the source of
     * the from and referer parameters, and onLoginResult sets it back to null.
     */
    public static String pendingLoginUrl;

    /**
     * TokenLoginTask decrypts loginToken. preferences is assigned in onResume and handed to
     * LoginResponseCallback, so the task has to run after onResume has set it.
     */
    public String loginToken;
    public SharedPreferences preferences;
    /**
     * Fetched once, in the constructor, from the application-wide cache in AppLinks.
     */
    public final EntryPointDependencies dependencies;

    public static final class TokenLoginTask extends AsyncTask<LoginActivity, Void, Void>
    {
        public final Bundle extras;

        public TokenLoginTask(Bundle extras)
        {
            this.extras = extras;
        }

        /**
         * Reads only activity[0], so execute must be given at least one activity. The work runs
         * off the UI thread, processLoginReturn included. For example, with a "LoginActivity"
         * extra and a pendingLoginUrl whose query holds _kgologin_from_url, the extras gain
         * _kgologin_return_api and the decoded _kgologin_from_url before the callback receives
         * them.
         */
        @Override
        public final Void doInBackground(final LoginActivity ... activity)
        {
            // The static flag is cleared at the start of every task, before the login return is
            // processed.
            UrlNavigator.finishingFromSwitch = false;

            if (extras.containsKey("LoginActivity"))
            {
                String returnApiKey = "_kgologin_return_api";
                String returnApiValue = EncryptServiceV23.decryptToken(activity[0].loginToken);
                extras.putString(returnApiKey, returnApiValue);

                Logger.info("token login task");

                // the login URL can only be built once the URL providers are initialized
                String loginUrl = pendingLoginUrl;
                ThunkFunction appUrl = AppLinks.appUrl;
                // If either provider is null, the checked Exception is rethrown unchecked and the
                // task ends before any callback is built.
                if (appUrl == null || AppLinks.baseUrl == null) {
                    throw TokenLoginTask.<RuntimeException>sneakyThrow(
                        new Exception("RenviTroCreator.init() must be called before calling create()"));
                }
                // With no pending URL nothing is parsed, and both parameter checks below are
                // skipped.
                RenviTroImpl renviTro = loginUrl == null
                    ? null
                    : new RenviTroImpl(loginUrl, appUrl, AppLinks.baseUrl, AppLinks.applicationId);

                if (renviTro != null && renviTro.hasQueryParam("_kgologin_from_url")) {
                    String fromUrlKey = "_kgologin_from_url";
                    String fromUrlValue = LoginUtils.getDecodedParam(renviTro, fromUrlKey);

                    extras.putString(fromUrlKey, fromUrlValue);
                }

                if (renviTro != null && renviTro.hasQueryParam("_kgologin_referer_url")) {
                    String refererUrlKey = "_kgologin_referer_url";
                    String refererUrlValue = LoginUtils.getDecodedParam(renviTro, refererUrlKey);

                    extras.putString(refererUrlKey, refererUrlValue);
                }
            }

            // The location holder comes from the dependency cache cast to
            // EntryPointDependenciesImpl, so any other implementation fails the cast. The token,
            // the redirect values and the preferences all reach LoginResponseCallback through this
            // call.
            LoginResponseCallback loginResponseCallback = new LoginResponseCallback(
                activity[0],
                extras,
                activity[0].preferences,
                ((EntryPointDependenciesImpl) AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance)).getLocationHolder());

            loginResponseCallback.processLoginReturn();

            Logger.info("ext. auth request sent");
            return null;
        }

        // rethrows a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
        {
            // Erasure makes the cast to T unchecked, so the original checked exception leaves
            // unchanged. The RuntimeException return type exists only so callers can write throw
            // in front of the call.
            throw (T) thrown;
        }
    }

    public LoginActivity()
    {
        this.dependencies = AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public final void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            // Merges the new extras into the current intent, overwriting equal keys, so onResume,
            // which reads getIntent(), sees the latest values.
            getIntent().putExtras(extras);
        }
        Logger.info("new intent");
    }

    @Override
    public final void onResume()
    {
        // Set before super.onResume and before the version check starts, so preferences is already
        // in place for the rest of this resume and for TokenLoginTask.
        this.preferences = AppConfig.getGlobalPrefs();
        super.onResume();
        Logger.info("resume login activity");

        if (findViewById(R.id.loginLoader) != null)
        {
            findViewById(R.id.loginLoader).setVisibility(View.VISIBLE);
        }

        Bundle extras = getIntent().getExtras();

        VersionCheckHelper store = dependencies.getLoginStore();

        DeferredAction onFalse = new DeferredAction(this, extras, 0);
        CallbackInvoker onTrue = new CallbackInvoker(this, extras, 0);

        // Runs the version check job in this activity's lifecycle scope, so it is cancelled when
        // the activity is destroyed. The job receives the store's helper and the two callback
        // objects built just above.
        Launcher.launch(LifecycleOwnerKt.getLifecycleScope(this), null, 0, (scope, completion) -> new VersionCheckInteropJob(store.getHelper(), onFalse, onTrue).run((kotlin.coroutines.Continuation) completion), 3);
    }

    @Override
    public final void onLoginResult(final String url, boolean finishing)
    {
        final boolean finishingFromSwitch = finishing;
        runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                // A null or empty URL shows a generic error toast and opens the home URL.
                // Otherwise the finishing flag picks startModuleAndFinish over
                // startModuleFromLogin.
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(LoginActivity.this, R.string.generic_error_description, Toast.LENGTH_SHORT).show();
                    UrlNavigator.startModuleFromLogin(LoginActivity.this, KurogoSite.homeUrl);
                } else {
                    if (finishingFromSwitch) {
                        UrlNavigator.startModuleAndFinish(LoginActivity.this, url);
                    } else {
                        UrlNavigator.startModuleFromLogin(LoginActivity.this, url);
                    }
                }
            }
        });
        // Cleared right after posting rather than inside the Runnable, which reads only url, so a
        // later TokenLoginTask cannot reuse the old URL.
        pendingLoginUrl = null;
    }

    @Override
    public final void finish()
    {
        super.finish();
        // Replaces the default closing animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}

/*
 * Dispatches five deferred jobs by task id, each reading a target and a payload whose types must
 * match that id. The jobs resume a login from a Bundle, restore a ModuleActivity's drawer and
 * action bar title from a web fragment, clear WebView and app caches before running a callback,
 * launch a snackbar dismissal on the main dispatcher, and stop a bottom loader with a toast. The
 * login job shares state with LoginActivity through its static pendingLoginUrl. It also reads the
 * static URL thunks in AppLinks, which must be set beforehand.
 */
package app.module;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.HashSet;
import java.util.Objects;

import welbemex.kurogo.activity.LoginActivity;
import welbemex.kurogo.activity.ModuleActivity;

import app.browser.BaseWebFragment;
import app.content.ContentDownloadContext;
import app.content.SnackbarDismissTask;
import app.auth.LoginResponseCallback;
import app.auth.CacheChecker;
import app.browser.BiometricOptInDialog;
import app.renvitro.RenviTroImpl;
import app.urls.AppLinks;
import app.zallerex.WebUtils;
import app.browser2.UrlNavigator;
import logging.Logger;
import app.cache.CacheHandler;


public final class MultiTaskRunnable implements Runnable {

    public final int taskId;
    public final Object target;
    public final Object payload;

    @Override
    public void run() {
        switch (taskId) {
            case 0: {
                {
                    LoginActivity loginActivity = (LoginActivity) target;
                    Bundle bundle = (Bundle) payload;
                    String previousUrl = LoginActivity.pendingLoginUrl;
                    Objects.requireNonNull(loginActivity);
                    // A bundle without a "LoginActivity" key, including a null bundle, is treated
                    // as a server callback. handleLoginAction decides that case, and a false
                    // result ends the job without starting the token task.
                    if (bundle == null || !bundle.containsKey("LoginActivity")) {
                        Logger.log("server callback");
                        if (!LoginResponseCallback.handleLoginAction(UrlNavigator.isDeviceSecure(loginActivity), loginActivity, bundle, loginActivity.preferences)) {
                            return;
                        }
                    } else {
                        // The URL goes into the static pendingLoginUrl and overwrites whatever an
                        // earlier run stored there. An empty or missing string reports a failed
                        // login at once.
                        LoginActivity.pendingLoginUrl = bundle.getString("LoginActivity");
                        if (TextUtils.isEmpty(LoginActivity.pendingLoginUrl)) {
                            loginActivity.onLoginResult(null, false);
                            return;
                        }
                        String url = LoginActivity.pendingLoginUrl;
                        app.functions.ThunkFunction appUrl = AppLinks.appUrl;
                        // appUrl and baseUrl must both be set before a RenviTroImpl is built.
                        // Otherwise run() throws a checked exception without declaring it, through
                        // sneakyThrow.
                        boolean initialized = appUrl != null && AppLinks.baseUrl != null;
                        if (!initialized) {
                            throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
                        }
                        RenviTroImpl renviTroImpl;
                        if (url == null) {
                            renviTroImpl = null;
                        } else {
                            if (appUrl == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                                throw null;
                            }
                            app.functions.ThunkFunction baseUrl = AppLinks.baseUrl;
                            if (baseUrl == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                                throw null;
                            }
                            // applicationId is not covered by the earlier check, so when it is
                            // unset the job fails here with an uninitialized-property exception.
                            app.functions.ThunkFunction applicationId = AppLinks.applicationId;
                            if (applicationId == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                                throw null;
                            }
                            renviTroImpl = new RenviTroImpl(url, appUrl, baseUrl, applicationId);
                        }
                        if (renviTroImpl != null) {
                            // The "_kgologin_authority" query parameter selects which stored auth
                            // key to look for. If no preference is saved under authKey of that
                            // token, the login is reported as failed and no token task runs.
                            loginActivity.loginToken = renviTroImpl.getQueryParam("_kgologin_authority");
                            if (!loginActivity.preferences.contains(BiometricOptInDialog.authKey(loginActivity.loginToken))) {
                                loginActivity.onLoginResult(null, false);
                                return;
                            }
                        }
                    }
                    // Reached from both branches once their checks pass. The task receives the
                    // original bundle, which is null on the server-callback path when no bundle
                    // was given.
                    new LoginActivity.TokenLoginTask(bundle).execute(new LoginActivity[]{loginActivity});
                    return;
                }
            }
            case 1: {
                ModuleActivity moduleActivity = (ModuleActivity) target;
                BaseWebFragment baseWebFragment = (BaseWebFragment) payload;
                int i = ModuleActivity.DEFAULT_INDEX;
                // Setting the lock mode to undefined returns the drawer to its default lock
                // behaviour. This happens even when the activity has no action bar.
                moduleActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
                if (moduleActivity.getSupportActionBar() != null) {
                    moduleActivity.getSupportActionBar().show();
                    WebView webView = baseWebFragment.webView;
                    if (webView != null) {
                        // The bar title is the page title passed through sanitizeUrl. The action
                        // bar is checked again, and the title is skipped if the activity is
                        // finishing.
                        String sanitizeUrl = WebUtils.sanitizeUrl(webView.getTitle());
                        if (!moduleActivity.isFinishing() && moduleActivity.getSupportActionBar() != null) {
                            moduleActivity.getSupportActionBar().setTitle(sanitizeUrl);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 2: {
                Context context = (Context) target;
                kotlin.jvm.functions.Function0 callback = (kotlin.jvm.functions.Function0) payload;
                HashSet<?> hashSet = CacheChecker.entries;
                try {
                    // A temporary WebView is built on the given context only to call
                    // clearCache(true), which also removes the on-disk cache that the app's
                    // WebViews share.
                    new WebView(context).clearCache(true);
                    CacheHandler cacheHandler = CacheChecker.getInstance().cacheHandler;
                    if (cacheHandler != null) {
                        cacheHandler.clear();
                    }
                } catch (Exception ex) {
                    // Failures are logged and swallowed, so the finally block still invokes the
                    // callback. A null callback is simply skipped.
                    Logger.log("Exception in clearApplicationWebCaches: " + ex.toString());
                } finally {
                    if (callback != null) {
                        callback.invoke();
                    }
                }
                return;
            }
            case 3: {
                ContentDownloadContext downloadContext = (ContentDownloadContext) target;
                app.messages.TransientMessage state = (app.messages.TransientMessage) payload;
                kotlinx.coroutines.CoroutineScope scope = downloadContext.getCoroutineScope();
                kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
                // Launches a SnackbarDismissTask for the given message state on the download
                // context's coroutine scope, using the main dispatcher so the dismissal runs on
                // the UI thread.
                tasks.TaskLauncher.launch(scope, kotlinx.coroutines.Dispatchers.getMain(), 0, new SnackbarDismissTask(state, null), 2);
                return;
            }
            default: {
                {
                    ModuleActivity moduleActivity = (ModuleActivity) target;
                    String message = (String) payload;
                    // Any id above 3, or below 0, lands here. It hides the bottom loader, reloads
                    // the current fragment only when that fragment is on its base URL, then toasts
                    // the payload string.
                    moduleActivity.updateBottomLoader(false);
                    BaseWebFragment currentFragment = moduleActivity.getCurrentFragment();
                    if (currentFragment != null && currentFragment.isBaseUrl()) {
                        currentFragment.reloadPage();
                    }
                    Toast.makeText(moduleActivity, message, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    }

    /**
     * Arguments are stored uncast, so a target or payload of the wrong type only shows up as a
     * ClassCastException when run() executes.
     */
    public MultiTaskRunnable(Object target, Object payload, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    // Throws a checked exception from run() without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at runtime and the
        // exception propagates unchanged. The RuntimeException return type only lets callers write
        // "throw sneakyThrow(...)" so the compiler sees the branch end.
        throw (T) thrown;
    }
}

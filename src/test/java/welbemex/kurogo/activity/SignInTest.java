/*
 * Robolectric tests that drive the legacy ModuleActivity shell against a local SiteServer shared
 * by the whole class. They cover signing in through the app's login screen or through a browser
 * callback routed to LoginActivity, keeping an encrypted login token after the opt-in and reusing
 * it after a credential check, signing out, the HTTP basic-auth dialog, and the app lock. Helpers
 * launch activities with their lifecycle coroutines cancelled, run the startup callbacks by hand,
 * then poll the main looper with await until a condition holds. Assertions check the server's
 * request log from a recorded index, the global preferences, and what a web view last loaded.
 */
package welbemex.kurogo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LifecycleOwnerKt;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.auth.KurogoAuthenticator;
import app.browser.BaseWebFragment;
import app.browser.BasicAuthDialogFragment;
import app.browser.BiometricOptInDialog;
import app.browser.KgoFragment;
import app.browser.LoginFragment;
import app.browser.SplashDialogFragment;
import app.browser2.PageLoader;
import app.browser2.UrlNavigator;
import app.config.AppConfig;
import app.dependencies.EntryPointDependenciesImpl;
import app.module.CallbackInvoker;
import app.module.ModuleCompletionFunction;
import app.renvitro.RenviTroCreator;
import app.urls.AppLinks;
import app.zallerex.LoginUtils;
import edu.kean.keanmobile.R;
import keystore.AndroidKeyStoreProvider;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.JobKt;
import stubs.server.SiteServer;
import welbemex.kurogo.application.KurogoApplication;
import welbemex.kurogo.applock.AppLock;
import welbemex.kurogo.login.EncryptServiceV23;
import welbemex.kurogo.login.SignOutHandler;
import welbemex.kurogo.routing.ActivityRouter;

/** Sign in and out, token sign-in, app lock and HTTP authentication, in the legacy shell. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Shared by every test and never reset, so its request log keeps growing; tests record its
     * size first and look only at requests made after that index.
     */
    static SiteServer server;

    /**
     * Runs once before any test: logs go to stdout, the server listens on the port from the
     * site.port system property, and the key store provider is installed before any token is
     * encrypted.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ShadowLog.stream = System.out;
        server = SiteServer.start(Integer.getInteger("site.port"));
        AndroidKeyStoreProvider.install();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 50 ms on each pass, so it gives
     * up after about 10 s plus the time spent idling. A final idle and recheck make the result
     * reflect the last state. On timeout it returns false rather than throwing, so callers wrap it
     * in assertTrue wherever the condition must hold.
     */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The legacy shell on the site home page (as PageLoadingTest). */
    static ActivityController<ModuleActivity> launch() throws InterruptedException {
        // Only create runs at first; the jobs of the activity's lifecycle scope are cancelled
        // before start, and the completion step is then invoked directly with the splash dialog
        // found by its tag.
        ActivityController<ModuleActivity> controller = Robolectric.buildActivity(ModuleActivity.class).create();
        ModuleActivity activity = controller.get();
        JobKt.cancel(LifecycleOwnerKt.getLifecycleScope(activity).getCoroutineContext(), null);
        controller.start().resume().visible();
        SplashDialogFragment dialog = (SplashDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SplashDialogFragment");
        new ModuleCompletionFunction(activity, dialog, activity.sessionHelper.getVersionCheckHelper()).invoke(false);
        // The wait's result is not asserted here; a test that needs the home page checks for it
        // itself.
        await(() -> activity.getCurrentFragment() instanceof KgoFragment);
        return controller;
    }

    static String url(String path) {
        return server.baseUrl() + path;
    }

    /**
     * The from URL is encoded as UTF-8 so that its own query survives inside this query. For
     * example, loginUrl("account/", "internal") asks for the campus authority with the internal
     * context and ends with the encoded form of baseUrl + "account/".
     */
    static String loginUrl(String from, String context) {
        return url("login/?_kgologin_action=login&_kgologin_authority=campus&_kgologin_native_browser_context=" + context
                + "&_kgologin_from_url=" + URLEncoder.encode(url(from), StandardCharsets.UTF_8));
    }

    /** The site's sign-in form, filled in by the user in the page shown: the redirect it answers with. */
    static String submitLoginForm(String loginUrl) throws Exception {
        // Appends fixed credentials, alice and wonderland, and turns off redirect following so the
        // server's redirect is not followed. Reading the header sends the request, and the
        // Location value is returned, or null if the reply has none.
        HttpURLConnection c = (HttpURLConnection) new URL(loginUrl + "&user=alice&password=wonderland").openConnection();
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        c.disconnect();
        return location;
    }

    static String shown(BaseWebFragment page) {
        // Pages reach the web view through loadDataWithBaseURL, so the data from its last such
        // call is the HTML on screen.
        return shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
    }

    static boolean showing(ModuleActivity activity, String path) {
        // A KgoFragment is tagged with the full URL of its page, so the path is resolved against
        // the server base before comparing.
        return activity.getCurrentFragment() instanceof KgoFragment && url(path).equals(activity.getCurrentFragment().getTag());
    }

    /** Whether the server got a request starting with prefix since it had received the first `since`. */
    static boolean requested(int since, String prefix) {
        // Logged requests are path strings such as "/kurogo/logintoken.json?token=...", so a plain
        // prefix match picks them out.
        return server.requests().subList(since, server.requests().size()).stream().anyMatch(r -> r.startsWith(prefix));
    }

    static SharedPreferences prefs() {
        return AppConfig.getGlobalPrefs();
    }

    /** A login redirect of the site signed in in the app's login screen, up to the page it returns to. */
    static void signIn(ModuleActivity activity) throws Exception {
        // Opens the login screen in the internal context for the account page and waits for it.
        // The redirect the form answers with is then handed to the web view client, which must
        // intercept it (return true) rather than let the web view load it.
        ActivityRouter.openLogin(activity, loginUrl("account/", "internal"));
        await(() -> activity.getCurrentFragment() instanceof LoginFragment);
        LoginFragment login = (LoginFragment) activity.getCurrentFragment();
        assertTrue(login.webViewClient.shouldOverrideUrlLoading(login.webView, submitLoginForm(login.url)));
    }

    @Test
    public void signInInTheAppEndsLoggedInOnTheReturnUrl() throws Exception {
        ModuleActivity activity = launch().get();
        // Index into the request log, so only this sign-in's token call counts.
        int before = server.requests().size();
        signIn(activity);
        assertTrue(await(() -> showing(activity, "account/")));
        assertTrue(shown(activity.getCurrentFragment()).contains("Signed in as alice"));
        assertTrue(requested(before, "/kurogo/logintoken.json?token="));
        // the login reply's logout API and app-lock timeout are kept for sign-out and app lock
        assertTrue(prefs().getString("logout-token-campus", "").contains("logouttoken.json"));
        // The timeout of 300 is the value appLockShowsAfterTheTimeoutInTheBackground goes beyond
        // with its 301 s gap.
        assertEquals(300L, prefs().getLong("app-lock-timeout-campus", 0));
        assertTrue(tracked("login"));
    }

    /** Whether the event tracker recorded a sign-in or sign-out event for the authority. */
    static boolean tracked(String event) {
        // For event "login" this matches log messages that start with "analytics event
        // login(authority=campus".
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("analytics event " + event + "(authority=campus"));
    }

    /** LoginActivity as the legacy shell runs it: its hand-over check held, the legacy callback run. */
    static LoginActivity loginActivity(Intent intent) {
        // The same coroutine cancel as in launch, before start. CallbackInvoker then runs with the
        // intent's extras and a 0 argument.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).create();
        JobKt.cancel(LifecycleOwnerKt.getLifecycleScope(controller.get()).getCoroutineContext(), null);
        controller.start().resume();
        new CallbackInvoker(controller.get(), intent.getExtras(), 0).invoke();
        return controller.get();
    }

    /** The next ModuleActivity the activity starts, once it does. */
    static Intent startedModule(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda record the match. getNextStartedActivity removes
        // each intent it returns, so started activities that are not ModuleActivity are skipped
        // and lost. The method returns null if none appears before await times out.
        Intent[] started = new Intent[1];
        await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(ModuleActivity.class.getName())) started[0] = next;
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void signInInTheBrowserReturnsToLoginActivityAndTheLoginApi() throws Exception {
        ModuleActivity activity = launch().get();
        int before = server.requests().size();
        // the page the tab opens, with the return URL the app adds for a login outside the app
        String tabUrl = LoginUtils.prepareLoginRedirect(activity, RenviTroCreator.create(loginUrl("account/", "external")), null);
        // the browser signs in and opens that return URL, which the manifest routes to LoginActivity
        Intent callback = Intent.parseUri(submitLoginForm(tabUrl), Intent.URI_INTENT_SCHEME);
        // parseUri can take a package from the URI; clearing it lets resolution go by the
        // manifest's intent filters alone.
        callback.setPackage(null);
        ResolveInfo target = activity.getPackageManager().resolveActivity(callback, 0);
        assertEquals(LoginActivity.class.getName(), target.activityInfo.name);
        // The resolved class is set as the component so the LoginActivity built here receives the
        // callback intent as the system would deliver it.
        Intent module = startedModule(loginActivity(callback.setClassName(activity, target.activityInfo.name)));
        // The module is started on the from URL carried through the browser round trip.
        assertEquals(url("account/"), module.getStringExtra("url"));
        assertTrue(requested(before, "/kurogo/logintoken.json?token="));
    }

    static void setLockScreen(boolean secure) {
        // Both the keyguard and the device are marked secure, or both insecure, so whichever check
        // the code makes gives the same answer.
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setIsKeyguardSecure(secure);
        shadowOf(keyguard).setIsDeviceSecure(secure);
    }

    /** Signed in on a device with a lock screen, and opted in to token sign-in: the token is stored. */
    static void signInAndKeepTheToken(ModuleActivity activity) throws Exception {
        // A secure lock screen is set before sign-in so the opt-in dialog is offered.
        setLockScreen(true);
        signIn(activity);
        // the opt-in: Yes stores the login token API, encrypted under the device key store
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag(BiometricOptInDialog.TAG) != null));
        DialogFragment optIn = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(BiometricOptInDialog.TAG);
        assertTrue(await(() -> optIn.getDialog() != null && optIn.getDialog().isShowing()));
        ((AlertDialog) optIn.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Started services are taken in order until the encryption service appears; any others
        // before it are discarded.
        Intent service;
        do service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!service.getComponent().getClassName().equals(EncryptServiceV23.class.getName()));
        // Robolectric does not run started services, so the service is built and onHandleIntent is
        // called directly, which runs the encryption on the test thread before the preference is
        // read.
        Robolectric.buildService(EncryptServiceV23.class, service).create().get().onHandleIntent(service);
        String stored = prefs().getString(BiometricOptInDialog.authKey("campus"), null);
        assertNotNull(stored);
        // The stored value must not contain the plain token API path, which shows it was stored
        // encrypted.
        assertFalse(stored.contains("logintoken"));
        assertTrue(await(() -> showing(activity, "account/")));
    }

    @Test
    public void storedTokenSignsInAgainAfterTheCredentialCheck() throws Exception {
        ModuleActivity activity = launch().get();
        signInAndKeepTheToken(activity);

        // later, a login for the authority: the credential check, then the decrypted token signs in
        int before = server.requests().size();
        UrlNavigator.startLogin(activity, RenviTroCreator.create(loginUrl("account/", "external")));
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult confirm = shadowOf(activity).getNextStartedActivityForResult();
        // The credential check is started for a result with request code 21; a RESULT_OK reply
        // stands for the user passing it.
        assertEquals(21, confirm.requestCode);
        shadowOf(activity).receiveResult(confirm.intent, Activity.RESULT_OK, null);
        assertTokenSignInReturnsToTheAccountPage(activity, before);
    }

    /** The login screen the token sign-in opens signs in with the token and returns to the account page. */
    static void assertTokenSignInReturnsToTheAccountPage(ModuleActivity activity, int before) throws Exception {
        // After the check, the token sign-in starts LoginActivity with a plain start rather than
        // for a result.
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Intent back = startedModule(loginActivity(login));
        assertEquals(url("account/"), back.getStringExtra("url"));
        assertTrue(requested(before, "/kurogo/logintoken.json?token="));
        // the page it returns to is signed in
        try (okhttp3.Response page = app.auth.HttpClients.getClient().newCall(new okhttp3.Request.Builder().url(url("account/")).build()).execute()) {
            assertTrue(page.body().string().contains("Signed in as alice"));
        }
    }

    @Test
    public void storedTokenTheSiteNoLongerTakesIsDroppedAndSignsNobodyIn() throws Exception {
        ModuleActivity activity = launch().get();
        signInAndKeepTheToken(activity);
        // the password changed on the site: the token the app keeps is no longer valid
        com.fasterxml.jackson.databind.node.ObjectNode alice = (com.fasterxml.jackson.databind.node.ObjectNode) server.data.get("users").get(0);
        alice.put("password", "changed");
        try {
            int before = server.requests().size();
            UrlNavigator.startLogin(activity, RenviTroCreator.create(loginUrl("account/", "external")));
            assertTrue(await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
            ShadowActivity.IntentForResult confirm = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(confirm.intent, Activity.RESULT_OK, null);
            assertTrue(await(() -> shadowOf(activity).peekNextStartedActivity() != null));
            loginActivity(shadowOf(activity).getNextStartedActivity());
            assertTrue(await(() -> requested(before, "/kurogo/logintoken.json?token=")));
            // the token reply says the sign-in failed: the kept token is dropped
            assertTrue(await(() -> !prefs().contains(BiometricOptInDialog.authKey("campus"))));
        } finally {
            alice.put("password", "wonderland");
        }
    }

    @Test
    public void storedTokenSignsInWithoutACheckWhenTheDeviceHasNoLockScreen() throws Exception {
        ModuleActivity activity = launch().get();
        signInAndKeepTheToken(activity);
        // The lock screen is removed only after the token is stored, so no credential check is
        // started and LoginActivity is the next activity started.
        setLockScreen(false);
        int before = server.requests().size();
        UrlNavigator.startLogin(activity, RenviTroCreator.create(loginUrl("account/", "external")));
        assertTokenSignInReturnsToTheAccountPage(activity, before);
    }

    @Test
    public void storedTokenSignsInInTheAppContextAfterTheCredentialCheck() throws Exception {
        ModuleActivity activity = launch().get();
        signInAndKeepTheToken(activity);
        int before = server.requests().size();
        // Unlike the other token tests, this one uses the internal context and the news page.
        UrlNavigator.startLogin(activity, RenviTroCreator.create(loginUrl("news/", "internal")));
        assertTrue(await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult confirm = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(21, confirm.requestCode);
        shadowOf(activity).receiveResult(confirm.intent, Activity.RESULT_OK, null);
        // in the app's own context the token's login API is asked in place and the page it started from shows
        assertTrue(await(() -> requested(before, "/kurogo/logintoken.json?token=")));
        assertTrue(await(() -> showing(activity, "news/")));
    }

    @Test
    public void signOutCallsTheStoredLogoutApiAndEndsLoggedOut() throws Exception {
        ModuleActivity activity = launch().get();
        signIn(activity);
        assertTrue(await(() -> showing(activity, "account/")));
        int before = server.requests().size();
        // runBlocking runs the suspending sign-out to completion on the test thread, passing its
        // continuation as done.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> new SignOutHandler().signOutFromActivity(activity, Collections.singletonList("campus"), done));
        assertTrue(await(() -> showing(activity, "home/")));
        assertFalse(shown(activity.getCurrentFragment()).contains("Signed in"));
        assertTrue(requested(before, "/kurogo/logouttoken.json?token="));
        // Sign-out must both drop the stored logout API and remove campus from the authorities the
        // app lock watches.
        assertFalse(prefs().contains("logout-token-campus"));
        assertFalse(prefs().getStringSet("app-lock-kgoAuthorities", Collections.emptySet()).contains("campus"));
    }

    static BasicAuthDialogFragment authDialog(ModuleActivity activity) {
        return (BasicAuthDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(BasicAuthDialogFragment.TAG);
    }

    static void answer(BasicAuthDialogFragment dialog, String user, String password) {
        ((EditText) dialog.getDialog().findViewById(R.id.basic_auth_username_text)).setText(user);
        ((EditText) dialog.getDialog().findViewById(R.id.basic_auth_password_text)).setText(password);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The staff page, with no credentials kept from an earlier test (the process keeps them). */
    static BasicAuthDialogFragment openStaffPage(ModuleActivity activity) throws InterruptedException {
        // These maps are static and outlive a single test, so credentials answered in an earlier
        // test would otherwise let the page load without a dialog.
        KurogoAuthenticator.credentialsByHost.clear();
        KurogoAuthenticator.credentialsByRealm.clear();
        PageLoader.openUrl(activity, RenviTroCreator.create(url("staff/")));
        // All three conditions are needed because the fragment is added before its dialog exists
        // and is shown.
        assertTrue(await(() -> authDialog(activity) != null && authDialog(activity).getDialog() != null && authDialog(activity).getDialog().isShowing()));
        return authDialog(activity);
    }

    @Test
    public void pageAskingForBasicAuthShowsTheDialogAndLoadsWithTheCredentials() throws Exception {
        ModuleActivity activity = launch().get();
        answer(openStaffPage(activity), "alice", "wonderland");
        assertTrue(await(() -> activity.getCurrentFragment() != null && shown(activity.getCurrentFragment()).contains("Staff notices")));
    }

    @Test
    public void emptyUserNameInTheAuthDialogSendsNothing() throws Exception {
        ModuleActivity activity = launch().get();
        BasicAuthDialogFragment dialog = openStaffPage(activity);
        // Counts staff page requests before answering, so the check below sees whether answering
        // sent any.
        long tries = server.requests().stream().filter(r -> r.startsWith("/staff/")).count();
        answer(dialog, " ", "wonderland");
        // This always runs the full ten-second poll, giving any request the dialog might send time
        // to reach the server.
        await(() -> false);
        // A username of a single space counts as empty: a toast with the credentials string is
        // shown instead of a request.
        assertEquals(activity.getString(R.string.credentials), ShadowToast.getTextOfLatestToast());
        assertEquals(tries, server.requests().stream().filter(r -> r.startsWith("/staff/")).count());
    }

    @Test
    public void appLockShowsAfterTheTimeoutInTheBackground() throws Exception {
        ModuleActivity activity = launch().get();
        signIn(activity);
        assertTrue(await(() -> showing(activity, "account/")));
        // what the lifecycle observer tells the lock: back in the foreground after the 300 s timeout
        int before = server.requests().size();
        // The AppLock comes from the application's dependency cache, so it is the same lock
        // instance the app uses.
        AppLock lock = ((EntryPointDependenciesImpl) AppLinks.INSTANCE.getOrCreateCache((KurogoApplication) activity.getApplication())).getAppLock();
        long now = System.currentTimeMillis();
        lock.onBackground(now);
        // 301,000 ms is 301 s, one second past the 300 s timeout stored at sign-in, so returning
        // to the foreground locks the app.
        lock.onForeground(now + 301_000);
        assertTrue(lock.getLocked().getValue());
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment") != null
                && ShadowBiometricPrompt.getCurrentPrompt() != null));
        // cancelled: the dialog offers to retry or sign out; signing out unlocks the app
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled");
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.common_retry), first.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Retry prompts again, and cancelling that prompt offers the dialog again
        ShadowBiometricPrompt.reset();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> ShadowBiometricPrompt.getCurrentPrompt() != null));
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled");
        // The dialog must be a new one rather than first, showing that cancelling the retried
        // prompt offers the choice again.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog cancelled = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(lock.getLocked().getValue());
        // The negative button signs out; that runs the stored logout API and unlocks the app.
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(await(() -> !lock.getLocked().getValue()));
        assertTrue(requested(before, "/kurogo/logouttoken.json?token="));
        // the site's hello answered before the sign-in: not signed in there, so the sign-out runs
        // from the screen shown, which goes to the page the site returns to
        assertTrue(await(() -> showing(activity, "home/")));
    }
}

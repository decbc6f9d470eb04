/*
 * Answers HTTP authentication challenges with stored credentials and falls back to asking the
 * user. authenticate counts earlier attempts, takes the first challenge and looks up credentials
 * by request URL, then by realm, before handing the work to the basic or digest authenticator.
 * With no credentials it posts a dialog carrying a PendingAuth. loginFromDialog then saves what
 * was typed and sends the authorized request itself, loading the page on success and forgetting
 * the credentials on failure. The static state is shared, so an instance must be constructed
 * before loginFromDialog runs.
 */
package app.auth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import edu.kean.keanmobile.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import base.BaseActivity;
import app.basic.BasicAuthenticator;
import app.browser2.PageLoader;
import app.browser2.UrlLoadTask;
import app.credentials.Credentials;
import app.digest.DigestAuthenticator;
import app.http.Authenticator;
import okhttp3.CacheControl;
import app.http.Call;
import app.http.Callback;
import app.http.Challenge;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.Route;
import logging.Logger;
import app.module.ModuleBaseActivity;
import app.network.connection.CallbackRequest;
import welbemex.kurogo.application.KurogoApplication;

public final class KurogoAuthenticator implements Authenticator {
    public static final ConcurrentHashMap authenticators = new ConcurrentHashMap();

    /**
     * User and password are overwritten under this object's own lock just before an authenticator
     * is called, so concurrent callers can't swap values in the middle of that call.
     */
    public static final Credentials sharedCredential = new Credentials("user", "password");

    /**
     * Keyed by the full request URL string (url.url), not the host name alone. loginFromDialog
     * fills it, and it is cleared for that URL when a dialog login fails.
     */
    public static final HashMap<String, Credentials> credentialsByHost = new HashMap();

    /**
     * A fallback lookup by challenge realm, so one login covers every URL that sends the same
     * realm.
     */
    public static final HashMap<String, Credentials> credentialsByRealm = new HashMap();
    public static BasicAuthenticator basicAuthenticator = null;
    public static DigestAuthenticator digestAuthenticator;

    /**
     * Each construction replaces the static basic and digest authenticators, so basicAuthenticator
     * stays null until the first instance exists.
     */
    public KurogoAuthenticator() {
        BasicAuthenticator basicAuthenticator = KurogoAuthenticator.basicAuthenticator = new BasicAuthenticator();
        authenticators.put("basic", basicAuthenticator);
        digestAuthenticator = new DigestAuthenticator();
        authenticators.put("digest", digestAuthenticator);
    }

    /**
     * Only the first challenge of a response is used; an empty list gives null.
     */
    public static Challenge firstChallenge(HttpResponse response) {
        List<Challenge> challenges = response.challenges();
        if (challenges.isEmpty()) {
            return null;
        }
        return challenges.get(0);
    }

    /**
     * An entry counts only if both user and password are non-empty. For example, a URL entry with
     * an empty password is ignored and the realm entry is tried instead. If that entry is also
     * missing or incomplete the result is null, which makes authenticate show the dialog.
     */
    public static Credentials findCredential(String host, String realm) {
        Credentials credential = credentialsByHost.get(host);
        if (credential == null || TextUtils.isEmpty(credential.user) || TextUtils.isEmpty(credential.password)) {
            credential = credentialsByRealm.get(realm);
        }
        if (credential == null || TextUtils.isEmpty(credential.user) || TextUtils.isEmpty(credential.password)) {
            return null;
        }
        Logger.debug((new StringBuilder()).append("returning credential ").append(credential.user).toString());
        return credential;
    }

    /**
     * Takes the user's dialog input for a PendingAuth and saves it by URL and by realm. It then
     * rebuilds the authorized request from the pending response and sends it as a separate call,
     * so the outcome arrives in the callback rather than as a return value. The pending response
     * is closed once that outcome is known.
     */
    public static void loginFromDialog(final BaseActivity activity, String uname, String pword, final PendingAuth pending) {
        // With no live activity there is nowhere to show the result, so the challenged response is
        // closed and nothing is sent.
        if (activity == null || activity.isFinishing()) {
            if (pending.response != null) {
                pending.response.close();
            }
            return;
        }
        final Credentials credential = new Credentials(uname, pword);
        Logger.debug("Setting credentials");
        Challenge challenge = firstChallenge(pending.response);
        String realm = "";
        if (challenge != null && challenge.realm() != null) {
            realm = challenge.realm();
        }
        String host = pending.response.request.url.url;
        String realm1 = challenge.realm();
        Logger.debug("save creds");

        if (!TextUtils.isEmpty(host)) {
            credentialsByHost.put(host, credential);
        }
        if (!TextUtils.isEmpty(realm1)) {
            credentialsByRealm.put(realm1, credential);
        }


        Logger.debug("auth request from Dialog");
        HttpRequest authRequest = null;
        if (challenge.scheme == null) {
            Logger.error("no scheme, need to know type");
        } else {
            // Drop the previous Authorization header before building a new one.
            if (pending.response.request.header("Authorization") != null) {
                HttpRequest newreq = pending.response.request;
                HttpRequest.RequestBuilder requestbuilder = new HttpRequest.RequestBuilder(newreq);
                requestbuilder.header("Authorization", "");
                newreq =  requestbuilder.build();
                HttpResponse newres = pending.response;
                HttpResponse.ResponseBuilder resbuilder = new HttpResponse.ResponseBuilder(newres);
                resbuilder.request = newreq;
                pending.response = resbuilder.build();
            }
            try {
                // Filling the shared credential and calling the authenticator under one lock keeps
                // another thread's credential from being used for this request.
                synchronized (sharedCredential) {
                    sharedCredential.user = credential.user;
                    sharedCredential.password = credential.password;
                    // Any scheme other than basic, compared without regard to case, is handled as
                    // digest.
                    if ("basic".equals(challenge.scheme.toLowerCase(Locale.ENGLISH))) {
                        Logger.debug("Basic request");
                        authRequest = basicAuthenticator.authenticate(pending.route, pending.response);
                    } else {
                        authRequest = digestAuthenticator.authenticate(pending.route, pending.response);
                    }
                }
            } catch (IOException e) {
                Logger.error(e.getMessage());
                e.printStackTrace();
            }
        }

        final String realmCopy = realm;
        if (authRequest != null) {
            Callback callback = new Callback() {
                @Override
                public final void onResponse(Call call, HttpResponse response) {
                    // A response that PageInterceptor marks for skipping ends the flow without
                    // loading a page or touching the stored credentials.
                    if (PageInterceptor.shouldSkipResponse(response.raw)) {
                        if (pending.response != null) {
                            pending.response.close();
                        }
                        return;
                    }
                    final BaseActivity finalActivity = activity;
                    final String finalRealm = realmCopy;
                    final PendingAuth finalPending = pending;
                    if (response.isSuccessful()) {
                        Logger.info("authentication success");
                        String baseUrl = KurogoApplication.kurogoUrl;
                        String urlLoadRequest = response.request.url.host;
                        // On success the extracted page data is loaded through UrlLoadTask on the
                        // UI thread, with replaceNext set for PageLoader.
                        PageLoader.replaceNext = true;
                        String[] urlloadCache = PageLoader.extractResponseData(response.raw);
                        finalActivity.runOnUiThread(new UrlLoadTask(urlloadCache, finalActivity, urlLoadRequest, finalRealm));
                        response.close();
                    }  else {
                        Logger.error(new StringBuilder("http auth dialog response failed ")
                                .append(response.code)
                                .append(": ")
                                .append(response.message)
                                .toString());

                        ModuleBaseActivity.showToastErrorFromCallback(R.string.auth_failed);

                        String hosterror = response.request.url.url;

                        // Removing the failed entries makes findCredential return null next time,
                        // so the next challenge for this URL or realm asks the user again.
                        if (!TextUtils.isEmpty(hosterror)) {
                            credentialsByHost.remove(hosterror);
                        }
                        if (!TextUtils.isEmpty(finalRealm)) {
                            credentialsByRealm.remove(finalRealm);
                        }
                        response.close();
                    }
                    if (finalPending.response != null) {
                        finalPending.response.close();
                    }
                }

                @Override
                public final void onFailure(Call call, IOException exception) {
                    Logger.error(new StringBuilder("http authentication failure ").append(exception.getMessage()).toString());
                    ModuleBaseActivity.showToastErrorFromCallback(R.string.auth_failed);
                    if (pending.response != null) {
                        pending.response.close();
                    }
                }
            };

            Logger.debug("auth request");
            // The request is sent on its own client call and enqueued, so its result comes back
            // asynchronously in the callback.
            okhttp3.Call cbRequest = CacheChecker.getClient().newCall(authRequest.raw);
            cbRequest.enqueue(callback);
        } else {
            if (pending.response.request.header("Authorization") == null) {

                ModuleBaseActivity.showToastErrorFromCallback(R.string.generic_error_description);
                Logger.error("loginFromDialog failed");
            } else {
                Logger.warn("loginFromDialog will retry with a call to the original request");
            }
            if (pending.response != null) {
                pending.response.close();
            }
        }
    }

    @Override
    public final HttpRequest authenticate(Route route, HttpResponse response) throws IOException {
        int j = 1;
        Logger.debug("authenticate");
        // Count this response and all prior responses in the chain.
        for (HttpResponse response1 = response; (response1 = response1.priorResponse) != null; j++) ;

        String realm;
        String host;
        HttpRequest authRequest;
        Credentials credentials;
        // j is 1 for a first challenge and grows by one for each prior response. For example, the
        // initial 401 gives j=1, one retry gives j=2, and a second retry gives j=3, where null is
        // returned.
        if (j >= 3) {
            Logger.warn("max retries");
            ModuleBaseActivity.showToastErrorFromCallback(R.string.generic_error_description);
            return null;
        } else {
            Challenge selectedChallenge = firstChallenge(response);
            if (selectedChallenge != null) {
                host = response.request.url.url;
                realm = selectedChallenge.realm();
            } else {
                ModuleBaseActivity.showToastErrorFromCallback(R.string.generic_error_description);
                return null;
            }

            if (response.request.url.scheme == null) {
                throw new IOException();
            }
            // host holds the full URL string here, matching the keys that loginFromDialog stores.
            credentials = findCredential(host, realm);

            if (credentials == null) {
                Logger.error("no credentials");
                showAuthDialog(response, route);
                return null;
            } else {
                Logger.debug(new StringBuilder("new authenticate with cred: ").append(credentials.user).toString());
            }
            synchronized (sharedCredential) {
                sharedCredential.user = credentials.user;
                sharedCredential.password = credentials.password;
                authRequest = null;
                if ("basic".equals(selectedChallenge.scheme.toLowerCase(Locale.ENGLISH))) {
                    authRequest = basicAuthenticator.authenticate(route, response);
                } else {
                    authRequest = digestAuthenticator.authenticate(route, response);
                }
            }
        }

        // A null from the scheme authenticator despite stored credentials is treated as a
        // credential problem, and the user is asked again.
        if (authRequest == null) {
            Logger.error(new StringBuilder("bad credentials? ").append(credentials.user).toString());
            showAuthDialog(response, route);
        } else {
            // FORCE_NETWORK keeps the authorized retry from being answered from the cache.
            authRequest = new HttpRequest.RequestBuilder(authRequest).cacheControl(CacheControl.FORCE_NETWORK).build();
        }
        return authRequest;
    }

    /**
     * Bundles the challenged response and its route into a PendingAuth and posts the dialog to the
     * main looper, so it is built on the UI thread whatever thread called this.
     */
    public final void showAuthDialog(HttpResponse response, Route route) {
        final PendingAuth pending = new PendingAuth();
        pending.response = response;
        pending.route = route;
        Challenge selectedChallenge = firstChallenge(pending.response);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new AuthDialogTask(response, selectedChallenge, pending));
    }

    /**
     * Carries the challenged response and route from authenticate to loginFromDialog, which
     * replaces response when it rebuilds the Authorization header.
     */
    public final class PendingAuth {
        public HttpResponse response;
        public Route route;
    }
}

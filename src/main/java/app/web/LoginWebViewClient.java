/*
 * Handles URLs loaded in the login web view. shouldOverrideUrlLoading checks, in order, the
 * superclass, a live activity, the login return URL prefix and LoginUtils' login-action test.
 * Login actions carrying _kgologin_ parameters go to LoginResponseCallback.handleLoginAction. Any
 * other login action goes through processLoginReturn, which the code logs as a logout. After a
 * processed login, ConfirmCredentialRunnable tags the web view, and onPageFinished reads and
 * clears that tag to decide whether to hide the bottom loader.
 */
package app.web;

import app.auth.LoginResponseCallback;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.browser.LoginFragment;

import app.config.AppConfig;
import app.config.LoginReturn;

import edu.kean.keanmobile.R;

import app.renvitro.RenviTroImpl;

import g9.LocationHolder;

import app.browser2.PageLoader;
import app.browser2.UrlNavigator;

import app.urls.AppLinks;

import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;

import logging.Logger;

import app.zallerex.LoginUtils;

import app.dependencies.EntryPointDependencies;
import app.dependencies.EntryPointDependenciesImpl;

//LoginWebViewClient handles login return URLs, login actions and logout requests
public final class LoginWebViewClient extends ModuleWebViewClient2 {
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        //A confirm credential tag keeps the loader shown unless finishing from a switch
        ModuleActivity activity = PageLoader.activityFrom(activityRef);
        if (activity != null) {
            if (webView.getTag(R.string.confirm_credential_msg) == null) {
                activity.updateBottomLoader(false);
            } else {
                // Clearing the tag means only the first finished page after a confirmed credential
                // keeps the loader.
                webView.setTag(R.string.confirm_credential_msg, null);
                if (UrlNavigator.finishingFromSwitch) {
                    activity.updateBottomLoader(false);
                }
            }
            Logger.a("login client finished ");
        } else {
            Logger.g("activity gone, login finished");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.a("login client should override " + url);
        if (super.shouldOverrideUrlLoading(webView, url)) {
            return true;
        }
        ModuleActivity activity = PageLoader.activityFrom(activityRef);
        // Parsed before the activity check, so an uninitialised AppLinks throws even when the
        // activity is gone.
        RenviTroImpl renviTro = KgoWebViewClient.createRenviTro(url);
        // Returning true keeps the WebView from loading anything once the activity is gone or
        // finishing.
        if (activity == null || activity.isFinishing()) {
            Logger.c("null activity, leaving login fragment");
            return true;
        } else if (url.startsWith(LoginReturn.loginReturnUrl)) {
            LoginFragment.handleLoginCallback(activity, url);
            return true;
        } else if (LoginUtils.hasLoginAction(renviTro)) {
            if (LoginUtils.isLoginAction(renviTro)) {
                Logger.a("request is login");
                Logger.a("login setup");
                ModuleActivity mod = activityRef.get();
                RenviTroImpl loginUrl = KgoWebViewClient.createRenviTro(url);
                Bundle loginData = new Bundle();
                // Login parameters come in the query or in the fragment; getQueryParam reads either.
                java.util.Set<String> names = new java.util.LinkedHashSet<>(loginUrl.getQueryParameters().keySet());
                names.addAll(loginUrl.getFragmentParameters().keySet());
                for (String name : names) {
                    Logger.a("Login extra " + name + ": " + loginUrl.getQueryParam(name));
                    // Only names containing _kgologin_ are copied; other parameters are logged and
                    // dropped.
                    if (name.contains("_kgologin_")) {
                        loginData.putString(name, loginUrl.getQueryParam(name));
                    }
                }

                // Without _kgologin_return_api the method returns false, and the WebView loads the
                // URL itself.
                if (loginData.containsKey("_kgologin_return_api")) {
                    boolean secure = UrlNavigator.isDeviceSecure(mod);
                    boolean processed = LoginResponseCallback.handleLoginAction(secure,
                            mod, loginData, AppConfig.getGlobalPrefs());
                    // WebView calls this method on the UI thread, so runOnUiThread runs the
                    // runnable at once and the tag is set before loadContent starts the reload.
                    // The method returns true either way, so WebView does not load the URL.
                    if (processed) {
                        mod.runOnUiThread(new ConfirmCredentialRunnable(mod, webView));
                        mod.loadContent(url, false);
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                Bundle logoutData = LoginUtils.parseUrlToBundle(url);
                EntryPointDependencies dependencies = AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance);
                // The current activity must implement LoginListener and the cached dependencies
                // must be EntryPointDependenciesImpl; either cast throws otherwise.
                LoginResponseCallback.LoginListener services = (LoginResponseCallback.LoginListener) KurogoApplication.instance.currentActivity;
                SharedPreferences preferences = AppConfig.getGlobalPrefs();
                LocationHolder locationHolder = ((EntryPointDependenciesImpl) dependencies).getLocationHolder();
                new LoginResponseCallback(services, logoutData, preferences, locationHolder).processLoginReturn();
                Logger.e("sent logout request");
                Logger.a("logging out");
                return true;
            }
        } else {
            Logger.g("login client override, default returns false");
            return false;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Unlike KgoWebViewClient, this overload does not track redirects.
        return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
    }

    public LoginWebViewClient(ModuleActivity activity) {
        super(activity);
    }
}

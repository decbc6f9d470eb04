/*
 * Receives OkHttp results for a page request and decides what the activity shows. The activity is
 * held weakly, so it can be collected while the call is pending. liveActivity drops it once it is
 * finishing or destroyed. onResponse first re-bases the page on the final request URL, then hands
 * off to handleResponse. handleResponse sorts the response into one of these paths: skipped,
 * redirect, file download or media, rendered page, one-shot module retry, or error. UI work is
 * posted with runOnUiThread. The static helpers are also used by PageResponseCallback, and the
 * shared UrlNavigator.sessionActive flag is cleared here.
 */
package app.browser2;

import android.text.TextUtils;

import app.auth.PageInterceptor;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import app.renvitro.BridgeMessage;
import app.renvitro.RenviTro;

import edu.kean.keanmobile.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import app.auth.PageOptions;

import app.renvitro.RenviTroCreator;

import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;

import logging.Logger;

import util.ViewUtils;

import app.errors.ApiError;

import app.module.ModuleRunnable;
import app.module.MultiTaskRunnable;
import urls.NavigationUrl;

public final class PageCallback implements okhttp3.Callback {

    public final WeakReference<ModuleActivity> activityRef;
    /**
     * This field is not final because onResponse swaps it for a page built from the final URL.
     */
    public BridgeMessage page;

    public PageCallback(ModuleActivity activity, BridgeMessage page) {
        super();
        activityRef = new WeakReference<>(activity);
        this.page = page;
    }

    @Override
    public final void onResponse(okhttp3.Call call, Response response) {
        try {
            // The activity is resolved before the URL check. A null result still goes to
            // handleResponse, which logs and closes the response.
            final ModuleActivity activity = liveActivity(activityRef);
            final Request request = response.request();
            if (request != null) {
                final HttpUrl requestUrl = request.url();
                // After OkHttp follows redirects, response.request() is the last request sent, so
                // its URL can differ from the page's URL. Only then is the page rebuilt.
                if (requestUrl != null && !requestUrl.toString().equals(page.getUrl())) {
                    final Map<String, List<String>> params = page.getParameters();
                    final String urlString = response.request().url().toString();
                    final app.functions.ThunkFunction<String> appUrl = RenviTroCreator.getAppUrl;
                    // The checked Exception thrown here reaches the catch below and leaves
                    // onResponse unchecked through sneakyThrow.
                    if (!(appUrl != null && RenviTroCreator.getBaseUrl != null)) {
                        throw new Exception("RenviTroCreator.init() must be called before calling create()");
                    }
                    RenviTro renviTro = null;
                    if (urlString != null) {
                        if (appUrl == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                            throw null;
                        }
                        final app.functions.ThunkFunction<String> baseUrl = RenviTroCreator.getBaseUrl;
                        if (baseUrl == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                            throw null;
                        }
                        final app.functions.ThunkFunction<String> applicationId = RenviTroCreator.getApplicationId;
                        if (applicationId == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                            throw null;
                        }
                        renviTro = new RenviTro(urlString, appUrl, baseUrl, applicationId);
                    }
                    // From here on, handleResponse and any later callback on this instance use the
                    // page built from the final URL.
                    page = renviTro;
                    if (renviTro != null) {
                        final Map<String, List<String>> fragmentParams = renviTro.getFragmentParameters();
                        // The original page's parameters are merged over the new page's fragment
                        // parameters, so a key present in both keeps the original value.
                        fragmentParams.putAll(params);
                        page.setParameters(fragmentParams);
                    }
                }
            }
            handleResponse(activity, response, page);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onFailure(okhttp3.Call call, IOException e) {
        Logger.warn("onFailure in Fragment Manager");
        final String tag = KurogoApplication.class.getSimpleName();
        // The failure is reported only if the weakly held activity is still alive; otherwise
        // reportFailure logs that it is gone.
        reportFailure(e, liveActivity(activityRef));
    }

    public static void reportFailure(IOException e, ModuleActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            // When the exception has no message or an empty one, a fixed fallback text is logged
            // instead.
            final String errorMessage = !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "Callback Error, fragment manager";
            Logger.error("callback failure " + errorMessage);
            // Unauthorized failures are only logged, with no error dialog. Every other IOException
            // shows ApiError.
            if (e instanceof PageInterceptor.UnauthorizedException) {
                Logger.warn("auth exception error message: " + e.getMessage());
            } else {
                ApiError.show(activity);
            }
        } else {
            Logger.error("Fragment Manager activity is null");
        }
    }

    public static ModuleActivity liveActivity(WeakReference<ModuleActivity> activityRef) {
        final ModuleActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return activity;
        } else {
            Logger.warn("dropping fragment transaction, callback returned to null activity");
            return null;
        }
    }

    public static void handleResponse(ModuleActivity activity, Response response, BridgeMessage page) {
        // Every dispatch below needs a live activity, because each one posts work to it or updates
        // its loader.
        if (activity != null && !activity.isFinishing()) {
            if (PageInterceptor.shouldSkipResponse(response)) {
                Logger.info("Callback, bad response");
                return;
            }
            Logger.info("Fragment Callback response code: " + response.code() + " | URL: " + response.request().url().toString());
            final String redirectUrl = response.header("Location");
            final String[] urls = PageLoader.extractResponseData(response);
            // Index 2 of the extracted data holds the type string that drives both the download
            // check and the renderable check.
            final String fileType = urls != null ? urls[2] : "";

            // A 201 always counts as a redirect. A 3xx counts only with a non-empty Location
            // header. So a 302 with Location set just hides the bottom loader, while a 304 without
            // Location goes on to the later branches.
            if (response.code() == 201 || (response.code() >= 300 && response.code() < 400 && redirectUrl != null && !redirectUrl.isEmpty())) {
                // Redirect
                Logger.info("Response is a redirect, no need to display it. Current URL: " + page.getUrl() + " | Redirect URL: " + redirectUrl);
                activity.updateBottomLoader(false);
            } else if (fileType != null && (ViewUtils.isDownloadType(fileType) || ViewUtils.isMediaType(fileType))) {
                UrlNavigator.handleFileDownload(activity, (NavigationUrl) page, fileType);
            } else {
                // The page goes to PageLoadTask only when urls is non-null and either urls[2] is
                // not a renderable type or urls[1] is non-empty. A renderable type with an empty
                // urls[1] falls through to the retry or error branch.
                final boolean handlersExist = !(urls != null
                        && PageLoader.isRenderableType(urls[2])
                        && (urls[1] == null || urls[1].isEmpty()));
                if (urls != null && handlersExist) {
                    // sessionActive is cleared before the page load is posted, so a later failure
                    // of this load does not trigger the one-shot retry.
                    UrlNavigator.sessionActive = false;
                    final Headers headers = response.headers();
                    if (urls != null) {
                        final PageOptions menuItem = PageOptions.from(headers.toMultimap());
                        activity.runOnUiThread(new PageLoadTask(activity, menuItem, headers, page, urls));
                    }
                } else if (UrlNavigator.sessionActive) {
                    // The retry is one-shot: the flag is cleared before ModuleRunnable is posted,
                    // so the next unusable response shows the error instead.
                    UrlNavigator.sessionActive = false;
                    activity.runOnUiThread(new ModuleRunnable(activity, 1));
                } else {
                    showError(activity, response.message());
                }
            }
            // The posted tasks get the headers and extracted urls rather than the Response, so
            // closing it here does not affect them.
            response.close();
        } else {
            Logger.critical("null activity, cannot show page");
            response.close();
        }
    }

    public static void showError(ModuleActivity activity, String message) {
        // A non-empty message goes on its own line under the generic description: "Not Found"
        // gives the description, a newline, then "Not Found". A null or empty message leaves the
        // description alone.
        final String description = activity.getString(R.string.generic_error_description) + (TextUtils.isEmpty(message) ? "" : ("\n" + message));
        activity.runOnUiThread(new MultiTaskRunnable(activity, description, 4));
    }

    // rethrows checked exceptions from the callback unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

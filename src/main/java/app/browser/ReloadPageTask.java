/*
 * Refetches a web fragment's page off the UI thread and renders the result. The constructor marks
 * the fragment as loaded and records whether UrlNavigator.loaderSuppressed was set, meaning back
 * navigation. doInBackground then uses either the history/fresh fetches or the normal fetches,
 * with or without a referer. A failed redirect may be handed to UrlNavigator.handleUrl.
 * onPostExecute clears the loaded flag, then shows ApiError for a null result or renders the page
 * via PageLoader. It also updates refresh state, page options, menus and the bottom loader. The
 * fragment is held weakly, so a task that outlives its fragment cancels itself.
 */
package app.browser;

import android.content.Context;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.auth.CacheChecker;
import base.BaseActivity;
import app.errors.ApiError;
import app.http.HttpResponse;
import app.renvitro.RenviTro;
import logging.Logger;
import app.browser2.PageLoader;
import app.browser2.UrlNavigator;
import app.auth.PageOptions;
import urls.KgoUrlCreator;

import java.lang.ref.WeakReference;

import welbemex.kurogo.activity.ModuleActivity;

public class ReloadPageTask extends AsyncTask<Object, Void, String[]> {
    public final WeakReference<BaseWebFragment> fragmentRef;
    /**
     * When true, a pull-to-refresh proceeds even while the ModuleActivity reports that a load is
     * in progress; it defaults to false.
     */
    public boolean ignoreLoading;
    public boolean isBackPressed;
    public final String refererUrl;
    public String url;

    /**
     * Runs on the caller's thread, so loaded is already true before the task starts.
     * loaderSuppressed is read once here, so later changes to it do not affect this task.
     */
    public ReloadPageTask(BaseWebFragment fragment, String refererUrl, String url) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.refererUrl = refererUrl;
        this.url = url;
        fragment.loaded = true;
        this.isBackPressed = UrlNavigator.loaderSuppressed;
    }

    @Override
    public String[] doInBackground(Object... params) {
        BaseWebFragment fragment = this.fragmentRef.get();
        if (fragment != null && fragment.getActivity() != null) {
            FragmentActivity activity = fragment.getActivity();
            Context context = fragment.getContext();
            HttpResponse httpResponse = null;
            if (this.isBackPressed) {
                Logger.info("back pressed, run background update");
                // No referer, or a referer equal to the URL itself, means a plain fetch without
                // referer handling.
                if (this.refererUrl == null || this.url.equals(this.refererUrl)) {
                    httpResponse = CacheChecker.fetchFromHistory(context, this.url);
                } else {
                    RenviTro refererRenviTro = KgoUrlCreator.create(this.refererUrl);
                    if (refererRenviTro == null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Unable to convert referer URL to external string: ");
                        sb.append(this.refererUrl);
                        Logger.info(sb.toString());
                        httpResponse = CacheChecker.fetchFreshWithReferer(context, CacheChecker.buildRefererUrl(this.url, this.refererUrl));
                    } else {
                        // The referer is sent as its converted encoded query. When conversion or
                        // the query yields null, the raw refererUrl is used instead.
                        String externalReferer = refererRenviTro.getEncodedQuery();
                        if (externalReferer != null) {
                            httpResponse = CacheChecker.fetchFreshWithReferer(context, CacheChecker.buildRefererUrl(this.url, externalReferer));
                        } else {
                            StringBuilder sb = new StringBuilder();
                            sb.append("Unable to convert referer URL to external string: ");
                            sb.append(this.refererUrl);
                            Logger.info(sb.toString());
                            httpResponse = CacheChecker.fetchFreshWithReferer(context, CacheChecker.buildRefererUrl(this.url, this.refererUrl));
                        }
                    }
                }
                // Cleared after the back-navigation fetch, so only this one task treats the load
                // as back navigation.
                UrlNavigator.loaderSuppressed = false;
            } else {
                Logger.info("pull to refresh force the network");
                // A refresh started during another load is dropped. loaded is reset here because a
                // cancelled AsyncTask never reaches onPostExecute, which would otherwise reset it.
                if ((activity instanceof ModuleActivity) && ((ModuleActivity) activity).isLoadingNow() && !this.ignoreLoading) {
                    Logger.info("Cancelling pull to refresh because page is currently loading");
                    fragment.loaded = false;
                    cancel(true);
                    return null;
                } else if (this.refererUrl == null || this.url.equals(this.refererUrl)) {
                    httpResponse = CacheChecker.fetch(context, this.url);
                } else {
                    RenviTro refererRenviTro = KgoUrlCreator.create(this.refererUrl);
                    if (refererRenviTro == null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Unable to convert referer URL to external string: ");
                        sb.append(this.refererUrl);
                        Logger.info(sb.toString());
                        httpResponse = CacheChecker.fetchWithReferer(context, CacheChecker.buildRefererUrl(this.url, this.refererUrl));
                    } else {
                        String externalReferer = refererRenviTro.getEncodedQuery();
                        if (externalReferer != null) {
                            Logger.verbose(this.url + " set referer " + this.refererUrl);
                            httpResponse = CacheChecker.fetchWithReferer(context, CacheChecker.buildRefererUrl(this.url, externalReferer));
                        } else {
                            StringBuilder sb = new StringBuilder();
                            sb.append("Unable to convert referer URL to external string: ");
                            sb.append(this.refererUrl);
                            Logger.info(sb.toString());
                            httpResponse = CacheChecker.fetchFreshWithReferer(context, CacheChecker.buildRefererUrl(this.url, this.refererUrl));
                        }
                    }
                }
            }
            // A null response or a non-2xx status ends in a null result, which onPostExecute turns
            // into ApiError.show unless the task was cancelled.
            if (httpResponse == null || !httpResponse.isSuccessful()) {
                StringBuilder sb = new StringBuilder();
                sb.append("unsuccessful reload task ");
                sb.append(httpResponse == null ? "null response" : Integer.valueOf(httpResponse.statusCode));
                Logger.error(sb.toString());
                if (httpResponse != null && httpResponse.isRedirect()) {
                    String header = HttpResponse.getHeader(httpResponse, "Location");
                    RenviTro redirectUrl = KgoUrlCreator.create(header);
                    StringBuilder redirectLog = new StringBuilder();
                    redirectLog.append("Cannot follow Location redirect URL: ");
                    redirectLog.append(header);
                    String message = redirectLog.toString();
                    // A redirect is followed only if its Location converts with a query and the
                    // activity is a ModuleActivity. Cancelling when handleUrl accepts it stops the
                    // error display, since onPostExecute is then skipped.
                    if (redirectUrl == null || redirectUrl.getEncodedQuery() == null || !(activity instanceof ModuleActivity)) {
                        Logger.info(message);
                    } else if (!UrlNavigator.handleUrl((ModuleActivity) activity, redirectUrl)) {
                        Logger.info(message);
                    } else {
                        cancel(true);
                    }
                }
                if (httpResponse != null) {
                    httpResponse.close();
                }
                return null;
            }
            String[] extractResponseData = PageLoader.extractResponseData(httpResponse.raw);
            httpResponse.close();
            return extractResponseData;
        }
        // The fragment or its activity is gone, so the task cancels and nothing is delivered.
        cancel(true);
        return null;
    }

    /**
     * Touches only a live fragment attached to a BaseActivity; without one, it just logs that
     * there is no context.
     */
    @Override
    public void onPostExecute(String[] strArr) {
        BaseActivity baseActivity;
        super.onPostExecute(strArr);
        Logger.verbose("post-execute");
        BaseWebFragment fragment = this.fragmentRef.get();
        if (fragment == null || !(fragment.getActivity() instanceof BaseActivity)) {
            baseActivity = null;
        } else {
            fragment.loaded = false;
            baseActivity = (BaseActivity) fragment.getActivity();
        }
        if (baseActivity != null && !baseActivity.isFinishing() && !isCancelled()) {
            if (strArr == null) {
                ApiError.show(baseActivity);
            } else {
                Logger.verbose("reload task loading response into webview");
                // Renders the page first, then stops any refresh spinner. PageOptions from
                // this.url are applied only to a KgoFragment, and only when it has a swipe layout.
                PageLoader.showResponse(fragment, strArr);
                SwipeRefreshLayout swipeRefreshLayout = fragment.swipeRefreshLayout;
                if (swipeRefreshLayout != null) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (fragment instanceof KgoFragment) {
                        PageOptions fromUrl = PageOptions.fromUrl(this.url);
                        if (fromUrl != null) {
                            ((KgoFragment) fragment).applyPageOptions(fromUrl);
                        }
                    }
                }
                if (baseActivity instanceof ModuleActivity) {
                    ((ModuleActivity) baseActivity).updateMenusForFragment(fragment);
                }
            }
            // The bottom loader is hidden after both the rendered and the error outcome.
            if (baseActivity instanceof ModuleActivity) {
                ((ModuleActivity) baseActivity).hideBottomLoader();
            }
        } else {
            Logger.error("reload task has no context");
        }
    }
}

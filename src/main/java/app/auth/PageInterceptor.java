/*
 * Acts both as an OkHttp interceptor for page requests and as the callback for the background
 * revalidation calls it starts. intercept sets a Referer taken from the current fragment, retries
 * a 504 over the network when the device is online, and follows Location redirects itself. After a
 * successful network response it caches page options and reports the headers to headersListener.
 * When a page is served from the cache alone, it enqueues a forced-network copy tagged
 * backgroundRequest. ResponseCallback receives that copy and either posts the new content to
 * pageListener's channels or loads it into the current fragment.
 */
package app.auth;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import base.BaseActivity;
import app.browser.BaseWebFragment;
import app.browser.KgoFragment;
import app.browser2.PageLoader;
import app.browser2.UrlNavigator;
import app.renvitro.BridgeMessage;
import app.renvitro.RenviTroImpl;
import app.zallerex.LoginUtils;
import logging.Logger;
import app.module.ModuleBaseActivity;
import app.auth.PageOptions;
import app.renvitro.RenviTroCreator;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import edu.kean.keanmobile.R;
import app.functions.Function1;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.io.IOException;
import java.net.UnknownServiceException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
import static java.net.HttpURLConnection.HTTP_MULT_CHOICE;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

/**
 * Intercepts page requests: adds a referer, follows redirects and revalidates
 * cached responses with a background request to see if there is any new content.
 */
public final class PageInterceptor implements Interceptor {
    /**
     * When set, receives refreshed content from background responses through its content and
     * update channels; when null, the callback applies the content to the current fragment itself.
     */
    public PageChannels pageListener;
    /**
     * Called with the response headers as a multimap after page options are cached for a
     * successful network response; it is invoked without a null check, so it must be set before
     * requests pass through.
     */
    public Function1<? super Map<String, List<String>>, Unit> headersListener;
    /**
     * Called with a login redirect's location before intercept returns; invoked without a null
     * check.
     */
    public Function1<? super BridgeMessage, Unit> urlListener;
    /**
     * The single callback instance handed to each enqueued revalidation call.
     */
    public final ResponseCallback responseCallback = new ResponseCallback();

    /**
     * Handles revalidation results on OkHttp's callback thread, so UI work is posted through
     * loadIntoFragment's runOnUiThread or sent as channel messages and local broadcasts.
     */
    final class ResponseCallback implements Callback {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // shouldSkipResponse has already closed a 504 response, so returning here does not
            // leave it open.
            if (shouldSkipResponse(response)) {
                return;
            }

            // A failed revalidation is only logged and closed; nothing on screen is changed.
            if (!response.isSuccessful()) {
                Logger.error("Force network response: " + response.request().url() + " | " + response.message() + " code: " + response.code());
                response.close();
                return;
            }

            // Only responses whose request tag map marks backgroundRequest as true are processed;
            // any other response goes straight to the cleanup at the end.
            if (hasFlag(response.request(), "backgroundRequest")) {
                Logger.debug("onResponse | Background request: true");

                // Response to a followed redirect
                if (hasFlag(response.request(), "redirectRequest")) {
                    // Content counts as new only when the response came purely from the network; a
                    // conditional hit that returned 304 has both a network and a cache response
                    // and is skipped.
                    if (response.networkResponse() != null && response.cacheResponse() == null) {
                        PageOptions options = PageOptions.parse(response.headers().toMultimap());
                        // When parse yields null, the redirect response is ignored.
                        if (options != null) {
                            String[] pageDetails = PageLoader.extractResponseData(response);
                            BaseActivity activity = KurogoApplication.instance.currentActivity;
                            if (activity instanceof ModuleActivity) {
                                loadIntoFragment((ModuleActivity) activity, pageDetails, options);
                            }
                        }
                    }
                } else {
                    ChannelContent content = null;
                    if (response.networkResponse() != null && response.cacheResponse() == null) {
                        PageOptions options = PageOptions.parse(response.headers().toMultimap());
                        if (options != null) {
                            String staleheader = response.header("X-Kurogo-Page-AutoRefreshStale");
                            String[] contents = PageLoader.extractResponseData(response);
                            // A null result becomes an empty list, which leaves content null and
                            // skips delivery below.
                            List<String> pageDetails = contents == null ? Collections.emptyList() : Arrays.asList(contents.clone());
                            if (!pageDetails.isEmpty()) {
                                content = new ChannelContent(options, staleheader, pageDetails);
                            }
                        }
                    }

                    // content stays null unless every check above passed, so nothing is delivered
                    // otherwise.
                    if (content != null) {
                        if (pageListener != null) {
                            final ChannelContent pageContent = content;
                            final String staleness = pageContent.staleHeader;
                            final List<String> pageDetails = pageContent.contents;
                            final PageOptions pageOptions = pageContent.options;
                            // pageDetails is read by position: 0 base URL, 1 body, 2 MIME type, 3
                            // encoding; index 0 is read directly because the list was checked to
                            // be non-empty, the rest through getOrNull.
                            final String baseUrl = pageDetails.get(0);
                            final String mimetype = CollectionsKt.getOrNull(pageDetails, 2);
                            // A missing MIME type becomes an empty string and so never counts as
                            // an image; the prefix match is case-sensitive because ignoreCase is
                            // false.
                            final boolean isImage = StringsKt.startsWith(mimetype != null ? mimetype : "", "image", false);
                            final String encoding = CollectionsKt.getOrNull(pageDetails, 3);
                            final String safeEncoding = encoding != null ? encoding : "";
                            String content1 = "";
                            // The image body is held as a String, so it is turned back into bytes
                            // with the declared charset and embedded as a base64 data URI inside
                            // an img tag.
                            if (isImage) {
                                String base64Image = null;
                                Charset charset = null;
                                try {
                                    // An empty or unknown charset name throws and is swallowed,
                                    // leaving charset null and the embedded image data empty.
                                    charset = Charset.forName(safeEncoding);
                                } catch (Exception e) {}
                                if (charset != null) {
                                    byte[] bytes = pageDetails.get(1).getBytes(charset);
                                    base64Image = Base64.encodeToString(bytes, Base64.DEFAULT);
                                }
                                if (base64Image == null) {
                                    base64Image = "";
                                }
                                // The data URI always declares image/jpeg, whatever the response's
                                // actual image subtype.
                                content1 = "<img src=\"data:image/jpeg;base64," + base64Image + "\" />";
                            } else {
                                String c = CollectionsKt.getOrNull(pageDetails, 1);
                                if (c == null) {
                                    c = "";
                                }
                                content1 = c;
                            }
                            final String pageBody = content1;
                            // The generated img wrapper replaces the original bytes, so image
                            // pages are labelled UTF-8 rather than with the body's charset.
                            final String encodingFinal = isImage ? Charsets.UTF_8.name() : safeEncoding;
                            PageData pageData = new PageData(baseUrl, pageBody, mimetype != null ? mimetype : "", encodingFinal);
                            // Full content goes to the content channel unless the options ask for
                            // background refresh and the stale header is exactly "0"; then only an
                            // update request naming the base URL is sent. Example: background true
                            // with header "1" sends content, background true with "0" sends an
                            // update request, a missing header sends content.
                            if (!pageOptions.background || staleness == null || !staleness.equals("0")) {
                                final ContentMessage message = new ContentMessage(new PageUrl(pageOptions.url), pageData);
                                pageListener.contentChannel.send(message);
                            } else {
                                final UpdatedContentMessageRequest message = new UpdatedContentMessageRequest(pageData.baseUrl);
                                pageListener.updateChannel.send(message);
                            }
                        } else {
                            // Without a page listener the content is applied directly, but only
                            // when the current fragment's tag equals the raw query of the request
                            // URL, so a response for a page the user has left is dropped.
                            BaseActivity activity = KurogoApplication.instance.currentActivity;
                            String staleHeader = content.staleHeader;
                            String[] contents = content.contents.toArray(new String[0]);
                            PageOptions pageOptions = content.options;
                            if (activity instanceof ModuleActivity) {
                                Fragment fragment = ((ModuleActivity) activity).getCurrentFragment();
                                if (fragment != null) {
                                    String fragmentTag = fragment.getTag();
                                    RenviTroImpl responseUrl = createRenviTro(response.request().url().toString());
                                    String requestUrl = responseUrl != null ? responseUrl.getRawQuery() : null;
                                    if (fragmentTag != null && fragmentTag.equals(requestUrl)) {
                                        Logger.debug("Fragment tag match, performing background request | Request URL: "
                                                + requestUrl + " | Current Fragment Tag: " + fragmentTag);
                                        // Same rule as the channel path: background options with a
                                        // "0" stale header are announced by a local broadcast
                                        // carrying the options and raw contents; otherwise the
                                        // contents are loaded straight into the fragment.
                                        if (pageOptions.background && staleHeader != null && staleHeader.equals("0")) {
                                            Intent intent = new Intent("a");
                                            intent.putExtra("PageOptions", pageOptions);
                                            intent.putExtra("PageContent", contents);
                                            BaseActivity currentActivity = KurogoApplication.instance.currentActivity;
                                            if (currentActivity instanceof ModuleActivity) {
                                                LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(intent);
                                            }
                                        } else {
                                            BaseActivity currentActivity = KurogoApplication.instance.currentActivity;
                                            if (currentActivity instanceof ModuleActivity) {
                                                loadIntoFragment((ModuleActivity) currentActivity, contents, pageOptions);
                                            } else {
                                                Logger.info("cannot update page with new content - is app active? true");
                                            }
                                        }
                                    } else {
                                        Logger.debug("Fragment tag mismatch | Request URL: " + requestUrl
                                                + " | Current Fragment Tag: " + fragmentTag);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                Logger.debug("Not a background request: " + response.request().url());
            }

            // Every response that reaches this point, background or not, clears the global
            // loader-suppressed flag.
            if (UrlNavigator.loaderSuppressed) {
                UrlNavigator.loaderSuppressed = false;
            }
            // Closing here releases the response for each path that gets past the early returns.
            response.close();
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Failures are acted on only when the device is offline: a local CONNECTIVITY_ACTION
            // broadcast is sent if the current activity is a ModuleBaseActivity; failures while
            // online are ignored.
            boolean isConnected = KurogoApplication.isNetworkConnected(KurogoApplication.instance);
            if (!isConnected) {
                BaseActivity activity = KurogoApplication.instance.currentActivity;
                if (activity instanceof ModuleBaseActivity) {
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                    Logger.debug("No network, broadcast sent");
                }
            }
        }
    }

    /**
     * Returns true for a null response or a 504, and closes the 504 itself; OkHttp also answers a
     * cache-only request it cannot satisfy with 504, hence the "empty" log. Callers must not use
     * the response after a true result.
     */
    public static boolean shouldSkipResponse(Response response) {
        if (response == null) {
            Logger.debug("skip null response");
            return true;
        }

        if (response.code() == HTTP_GATEWAY_TIMEOUT) {
            Logger.debug("skip empty response");
            response.close();
            return true;
        }
        return false;
    }

    /**
     * The fragment is looked up on the calling thread but used on the UI thread; a null fragment
     * produces a short generic error toast instead. Page options are applied only to a
     * KgoFragment, and only after the response is shown.
     */
    public static void loadIntoFragment(ModuleActivity activity,
                                        String[] contents, PageOptions options) {
        BaseWebFragment fragment = activity.getCurrentFragment();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fragment != null) {
                        Logger.debug("activity loading response into fragment");
                        PageLoader.showResponse(fragment, contents);
                        if (fragment instanceof KgoFragment && options != null ) {
                            ((KgoFragment) fragment).applyPageOptions(options);
                        }
                    } else {
                        Logger.warn("no fragment for network response");
                        Toast.makeText(activity, R.string.generic_error_description, Toast.LENGTH_SHORT).show();
                    }
                }
            });
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Flag map attached only to the revalidation request built further down; the redirect loop
        // also writes into it.
        HashMap<String, String> tags = new HashMap<>();

        Request request = chain.request();

        // Use the current page as referer
        Request.Builder requestBuilder = new Request.Builder(request);
        // Kept so the revalidation request can carry the same Referer as this one.
        String refURL = null;

        BaseActivity activity = KurogoApplication.instance.currentActivity;
        if (activity instanceof ModuleActivity) {
            ModuleActivity moduleActivity = (ModuleActivity) activity;
            BaseWebFragment fragment = moduleActivity.getCurrentFragment();
            if (fragment instanceof KgoFragment) {
                RenviTroImpl referrerUrl = null;
                // When the current fragment is the last one accessed, the referer comes from the
                // last AJAX URL of the fragment one step down the back stack; otherwise from the
                // current fragment's original URL. Only the raw query of the built URL is sent.
                if (UrlNavigator.fragmentMatchesLastAccessed(fragment)) {
                    BaseWebFragment backstackFrag = UrlNavigator.getFragmentAtBackStackDepth(moduleActivity, 1);
                    if (backstackFrag instanceof KgoFragment) {
                        referrerUrl = createRenviTro(((KgoFragment) backstackFrag).lastAjaxUrl);
                    }
                } else {
                    referrerUrl = createRenviTro(((KgoFragment) fragment).originalUrl);
                }
                if (referrerUrl != null) {
                    refURL = referrerUrl.getRawQuery();
                    if (refURL != null) {
                        requestBuilder.header("Referer", refURL);
                    }
                }
            }
        }

        Request newRequest = requestBuilder.build();
        String requestUrl = newRequest.url().toString();

        Response response = chain.proceed(newRequest);

        // On a 504 while offline, a connectivity broadcast goes out and the call fails with an
        // IOException; while online the request is repeated once with FORCE_NETWORK and that
        // result is used.
        if (response.code() == HTTP_GATEWAY_TIMEOUT) {
            boolean isConnected = KurogoApplication.isNetworkConnected(KurogoApplication.instance);
            if (!isConnected) {
                Logger.info("network problem, show error loading page");
                BaseActivity activity2 = KurogoApplication.instance.currentActivity;
                if (activity2 instanceof ModuleBaseActivity) {
                    LocalBroadcastManager.getInstance(activity2).sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                }
                response.close();
                throw new IOException("Network problem, show error loading page");
            }

            // Retry the request with a forced network call
            response.close();
            response = chain.proceed(new Request.Builder(newRequest).cacheControl(CacheControl.FORCE_NETWORK).build());
        }

        // Follow redirects
        if (isRedirect(response)) {
            // Counts followed redirects, starting at zero.
            int redirectsLeft = 0;

            while (isRedirect(response)) {
                // A relative location is resolved against the URL of the response's request; a
                // missing or empty header ends the loop and the redirect response is returned as
                // is.
                String location = response.header("Location");
                if (location != null && !location.isEmpty()) {
                    HttpUrl newUrl = response.request().url().resolve(location);
                    if (newUrl != null) {
                        location = newUrl.toString();
                    }
                    Logger.debug("Location: " + location);
                } else {
                    location = null;
                }

                if (location == null || location.isEmpty()) {
                    Logger.debug("Empty location or invalid url");
                    break;
                }
                RenviTroImpl locUrl = createRenviTro(location);
                BaseActivity baseActivity = KurogoApplication.instance.currentActivity;

                // Login redirects are reported to the url listener before following the redirect URL
                boolean hasLoginAction = locUrl.hasPath() && LoginUtils.hasLoginAction(createRenviTro(location));
                if (hasLoginAction && !UrlNavigator.finishingFromSwitch) {
                    // Login redirects that are not opened internally are answered with status 603
                    urlListener.invoke(locUrl);
                    Logger.debug("Login api, interceptor redirect to login " + location);
                    if (LoginUtils.isNativeBrowserInternal(locUrl)) {
                        return response;
                    }
                    Response.Builder responseBuilder = new Response.Builder(response);
                    responseBuilder.code(603);
                    return responseBuilder.build();
                }

                // When the navigator accepts the target, the redirect response is returned without
                // following it.
                if (baseActivity instanceof ModuleActivity && UrlNavigator.handleUrl((ModuleActivity) baseActivity, locUrl)) {
                    // The redirect target was handled by the navigation manager
                    Logger.debug("Interceptor redirect to KGONavigationManager.handleRenviTro");
                    return response;
                }

                // Failures map to results: UnknownServiceException is rethrown,
                // IllegalArgumentException becomes status 600, other IOExceptions 601, and any
                // other exception stops following and returns the last response.
                try {
                    tags.put("redirectRequest", "true");

                    // Built from the incoming request rather than newRequest, so the added Referer
                    // is not carried over; FORCE_NETWORK keeps the cache from answering a hop.
                    Request.Builder builder = new Request.Builder(request);
                    builder.url(location);

                    // The previous hop is closed before the next proceed; a failure to close is
                    // logged and ignored.
                    try {
                        response.close();
                    } catch (IllegalStateException e) {
                        Logger.warn(e, "Error closing previous Response before following redirect");
                    }

                    response = chain.proceed(builder.cacheControl(CacheControl.FORCE_NETWORK).build());
                } catch (UnknownServiceException e) {
                    Logger.error(e, "Error trying to redirect to " + location);
                    throw e;
                } catch (IllegalArgumentException e) {
                    Logger.error(e, "Error trying to redirect to " + location);
                    Response.Builder responseBuilder = new Response.Builder(response);
                    responseBuilder.code(600);
                    return responseBuilder.build();
                } catch (IOException e) {
                    Logger.error(e, "Error trying to redirect to " + location);
                    Response.Builder responseBuilder = new Response.Builder(response);
                    responseBuilder.code(601);
                    return responseBuilder.build();
                } catch (Exception ex) {
                    Logger.debug("Unable to follow HTTP Location redirect: " + location + " | Error: " + ex.getMessage());
                    break;
                }

                int responseCode = response.code();

                Logger.debug(redirectsLeft + " response code after redirect " + responseCode + " | URL: " + response.request().url());

                // The check runs after each hop before the increment: on the twelfth followed hop
                // the counter reads 11, so that response is closed and the call fails with "Hit
                // max redirects".
                if (redirectsLeft > 10) {
                    response.close();
                    throw new IOException("Hit max redirects");
                }

                redirectsLeft++;
            }
        }

        // A tagged revalidation passing back through here: success caches page options under the
        // full request URL and reports headers; 401 throws UnauthorizedException; 304 throws so an
        // enqueued call ends in onFailure instead of onResponse; other failures are returned for
        // the callback to log.
        if (response.networkResponse() != null && hasFlag(request, "backgroundRequest")) {
            if (response.isSuccessful()) {
                Logger.debug("Performing background request: " + requestUrl);
                PageOptions.cacheResponse(response, requestUrl);
                headersListener.invoke(response.headers().toMultimap());
            } else {
                if (response.code() != 304) {
                    Logger.warn("Force network call is not successful for URL: " + response.request().url() + " | Code: " + response.code() + ": "+ response.message());
                    if (response.code() == HTTP_UNAUTHORIZED) {
                        response.close();
                        throw new UnauthorizedException(requestUrl + " responded with a " + HTTP_UNAUTHORIZED + " status code");
                    }
                } else {
                    response.close();
                    throw new IOException("Cache is up to date");
                }
            }

            return response;
        }

        if (response.isSuccessful()) {
            // Any response with a network part is treated as fresh: page options are cached under
            // the raw query of the URL, unlike the full URL used for background requests.
            if (response.cacheResponse() == null || response.networkResponse() != null) {
                Logger.debug("Successful network response from URL: " + response.request().url());
                RenviTroImpl url = createRenviTro(requestUrl);
                if (url != null) {
                    PageOptions.cacheResponse(response, url.getRawQuery());
                    headersListener.invoke(response.headers().toMultimap());
                }
            } else {
                // While a site switch is finishing, a cache-only hit is returned without
                // revalidation.
                if (UrlNavigator.finishingFromSwitch) {
                    return response;
                }
                // Revalidate the cached response with a forced network call
                OkHttpClient client = HttpClients.client;
                String etag = response.header("ETag");
                tags.put("backgroundRequest", "true");
                Request.Builder reqBuilder = new Request.Builder(request).cacheControl(CacheControl.FORCE_NETWORK);
                reqBuilder.tag(Object.class, tags);

                if (refURL != null) {
                    reqBuilder.header("Referer", refURL);
                }

                if (!TextUtils.isEmpty(etag)) {
                    // If there is a cache and the ETag is present, then add "If-None-Match" header
                    String eTag = response.header("ETag");
                    if (eTag != null) {
                        reqBuilder.header("If-None-Match", eTag);
                    }
                }

                RenviTroImpl url = createRenviTro(requestUrl);
                boolean isApiCall = url != null && url.hasQueryParam("api");
                boolean isExternalUrl = url != null && url.hasQueryParam("external");

                // API calls, and external URLs without an ETag, only get a created call, so no
                // revalidation runs for them; every other URL is enqueued with responseCallback.
                if (url == null || isApiCall || (TextUtils.isEmpty(etag) && isExternalUrl)) {
                    // The call is created but not enqueued
                    client.newCall(reqBuilder.build());
                } else {
                    client.newCall(reqBuilder.build()).enqueue(responseCallback);
                }
            }
        } else {
            Logger.warn("Unsuccessful response from URL: " + response.request().url() + " | Code: " + response.code() + ": "+ response.message());
        }

        return response;
    }

    /**
     * Reads the request's Object-keyed tag; when it is a map, the named entry counts only if its
     * text parses as true ignoring case, so "true" and "TRUE" set the flag while a missing key or
     * "yes" do not.
     */
    public boolean hasFlag(Request request, String isBackgroundRequest) {
        if (request.tag(Object.class) instanceof HashMap) {
            @SuppressWarnings("unchecked")
            HashMap<String, String> tagMap = (HashMap<String, String>) request.tag(Object.class);
            if (tagMap != null) {
                Object oValue = tagMap.get(isBackgroundRequest);
                return oValue != null && Boolean.parseBoolean(oValue.toString());
            }
        }
        return false;
    }

    /**
     * A 201 counts with or without a Location; a 3xx counts only with a non-empty Location.
     * Example: 302 with Location "/a" is true, 302 without one is false, 304 without one is false.
     */
    public boolean isRedirect(Response response) {
        String location = response.header("Location");
        return response.code() == 201 ||
                (response.code() >= HTTP_MULT_CHOICE && response.code() < HTTP_BAD_REQUEST &&
                        location != null && !location.isEmpty());
    }

    // Builds a RenviTro from the creator's configuration; fails if the creator was not initialised
    private static RenviTroImpl createRenviTro(String url) {
        // The configuration check runs before the null test, so even a null url throws while the
        // creator is uninitialised.
        if (RenviTroCreator.getAppUrl == null || RenviTroCreator.getBaseUrl == null) {
            throw PageInterceptor.<RuntimeException>sneakyThrow(
                    new Exception("RenviTroCreator.init() must be called before calling create()"));
        }
        if (url == null) {
            return null;
        }
        return new RenviTroImpl(url, RenviTroCreator.getAppUrl, RenviTroCreator.getBaseUrl, RenviTroCreator.getApplicationId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Being an IOException, it can pass through OkHttp's interceptor chain and reach onFailure for
     * enqueued calls.
     */
    public static final class UnauthorizedException extends IOException {
        public UnauthorizedException(String message) {
            super(message);
        }
    }
}

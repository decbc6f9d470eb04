/*
 * Builds one lazily created OkHttp client for the site API and the helpers that send requests on
 * it. newRequest makes a GET and adds the site headers through prepareRequest. enqueue,
 * enqueueFromNetwork and fetch then run it on the client from getClient. pageInterceptor's
 * listeners are set once when the class loads. They pass response headers and login redirects on
 * to whatever app callbacks are current at that moment, and 401 challenges reach
 * KurogoAuthenticator through HttpAuthenticator.
 */
package app.auth;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import app.functions.Function1;
import app.renvitro.BridgeMessage;
import app.renvitro.RenviTro;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import welbemex.kurogo.http.KurogoHttp;
import app.http.HttpResponse;
import app.site.KurogoSite;
import base.BaseActivity;
import cookies.AppCookieJar;
import logging.Logger;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import welbemex.kurogo.application.KurogoApplication;

/**
 * The shared HTTP client of the site API, with its 16 MiB disk cache, and the request headers the
 * site expects.
 */
public final class HttpClients {
    /**
     * Shared by every client built here; created on first use and made again only when it has been
     * closed.
     */
    public static Cache cache;
    /**
     * Built once by getClient; while it stays non-null every caller gets this same instance.
     */
    public static OkHttpClient client;

    /**
     * Sees every request of the client, redirects included (the client follows none itself); its
     * listeners are the app's current HTTP callbacks.
     */
    public static final PageInterceptor pageInterceptor = new PageInterceptor();

    static {
        // Publishes each header map on the page headers flow without waiting, then returns what
        // the current response-headers handler gives.
        pageInterceptor.headersListener = new Function1<Map<String, List<String>>, Unit>() {
            @Override
            public Unit invoke(Map<String, List<String>> headers) {
                KurogoHttp.getPageHeaders().tryEmit(headers);
                return KurogoHttp.getCallbacks().getResponseHeadersHandler().invoke(headers);
            }
        };
        // The message must be a RenviTro, or the cast throws before the login redirect runs.
        pageInterceptor.urlListener = new Function1<BridgeMessage, Unit>() {
            @Override
            public Unit invoke(BridgeMessage url) {
                return KurogoHttp.getCallbacks().getRedirectToLogin().invoke((RenviTro) url);
            }
        };
    }

    private HttpClients() {
    }

    /**
     * Synchronized so that callers racing on first use still build only one client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            Context context = KurogoApplication.instance;
            if (cache == null || cache.isClosed()) {
                cache = new Cache(context.getCacheDir(), 16777216L);
            }
            // As a well-known OkHttp rule, pageInterceptor runs once per call, ahead of the cache.
            // KurogoHttp.interceptor runs only for requests that go to the network, so it is not
            // called for cache hits.
            client = new OkHttpClient.Builder()
                    .cache(cache)
                    .cookieJar(AppCookieJar.INSTANCE)
                    .connectTimeout(45L, TimeUnit.SECONDS)
                    .writeTimeout(15L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .followRedirects(false)
                    .addInterceptor(pageInterceptor)
                    .addNetworkInterceptor(KurogoHttp.interceptor)
                    .authenticator(new HttpAuthenticator(new KurogoAuthenticator()))
                    .build();
        }
        return client;
    }

    /** Hands the client's 401 challenges to the app's Authenticator. */
    static final class HttpAuthenticator implements okhttp3.Authenticator {
        final app.http.Authenticator authenticator;

        HttpAuthenticator(app.http.Authenticator authenticator) {
            this.authenticator = authenticator;
        }

        @Override
        public Request authenticate(okhttp3.Route route, okhttp3.Response response) throws IOException {
            // A null request tells OkHttp not to retry, so the caller receives the 401 response
            // itself.
            app.http.HttpRequest request = authenticator.authenticate(new app.http.Route(), new app.http.HttpResponse(response));
            return request == null ? null : request.raw;
        }
    }

    /** Adds the site headers: base URL, device, user agent and navigation version. */
    public static void prepareRequest(Request.Builder builder) {
        // Builder.header replaces any earlier value of the same name, so calling this twice leaves
        // one copy of each header.
        if (KurogoSite.baseUrl != null) {
            builder.header("X-Kurogo-BaseURL", KurogoSite.baseUrl);
        }
        if (KurogoSite.sessionUrl != null) {
            builder.header("X-Kurogo-Device", KurogoSite.sessionUrl);
        }
        builder.header("User-Agent", AppConfig.getUserAgent());
        builder.header("X-Kurogo-Navigation-Version", "3");
    }

    /** A GET of url with the site headers, or null when url is not an http(s) URL. */
    public static Request.Builder newRequest(String url) {
        if (url == null || okhttp3.HttpUrl.parse(url) == null) {
            Logger.error("not a request url: " + url);
            return null;
        }
        Request.Builder builder = new Request.Builder().url(url);
        prepareRequest(builder);
        return builder;
    }

    public static void enqueue(String url, Callback callback) {
        // For an invalid url nothing is sent and the callback is never called.
        Request.Builder builder = newRequest(url);
        if (builder != null) {
            getClient().newCall(builder.build()).enqueue(callback);
        }
    }

    /** Sends request past the cache. */
    public static void enqueueFromNetwork(Request request, Callback callback) {
        // FORCE_NETWORK keeps the cache from answering, even when it holds a fresh copy.
        getClient().newCall(request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build()).enqueue(callback);
    }

    /** Fetches url on the calling thread; null when it cannot be fetched. */
    public static HttpResponse fetch(BaseActivity activity, String url) {
        Request.Builder builder = newRequest(url);
        if (builder == null) {
            return null;
        }
        try {
            // Blocks until the reply arrives; an HTTP error status still comes back as a response,
            // and only an IOException gives null.
            return new HttpResponse(getClient().newCall(builder.build()).execute());
        } catch (IOException e) {
            Logger.error(e, "fetch failed: " + url);
            return null;
        }
    }
}

/*
 * Fetches site pages through the shared OkHttp client, choosing per call whether the disk cache
 * may answer: default cache rules, network only, or any cached copy however stale. Blocking
 * fetches all go through execute, which applies the cache control, runs the call on the calling
 * thread and records the url in entries under lock; failures are logged and give null. The
 * singleton wraps the client's cache in a CacheHandler, which checkCache(Context, Runnable) clears
 * together with entries. Asynchronous variants enqueue with a callback, and clearCaches moves to
 * the main thread, where a WebView must be created.
 */
package app.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import app.browser2.PageCallback;
import app.browser2.PageResponseCallback;
import app.cache.CacheHandler;
import app.http.HttpResponse;
import app.module.CallbackInvoker;
import base.BaseActivity;
import logging.Logger;
import okhttp3.CacheControl;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Fetches site pages through the shared client and its disk cache: from the cache when allowed,
 * past it when fresh content is needed.
 */
public final class CacheChecker {
    /** Urls of the pages fetched through this class. */
    public static final HashSet<String> entries = new HashSet<>();
    /**
     * Guards entries, which blocking fetches on any thread add to and checkCache empties.
     */
    public static final Object lock = new Object();
    private static CacheChecker instance;

    public CacheHandler cacheHandler;

    /** A url to fetch with the page it was reached from. */
    public static final class RefererUrl {
        public final String url;
        public final String referer;

        RefererUrl(String url, String referer) {
            this.url = url;
            this.referer = referer;
        }
    }

    private CacheChecker() {
    }

    /**
     * synchronized so two first callers cannot build two instances.
     */
    public static synchronized CacheChecker getInstance() {
        if (instance == null) {
            instance = new CacheChecker();
            // The client is obtained before HttpClients.cache is read, the same order isCached
            // keeps.
            getClient();
            instance.cacheHandler = new CacheHandler(HttpClients.cache);
        }
        return instance;
    }

    public static OkHttpClient getClient() {
        return HttpClients.getClient();
    }

    public static RefererUrl buildRefererUrl(String url, String referer) {
        return new RefererUrl(url, referer);
    }

    public static Request.Builder buildRequest(String url) {
        return HttpClients.newRequest(url);
    }

    /** Whether the disk cache holds a response for url. */
    public static boolean isCached(String url) {
        // A null url counts as not cached; otherwise each cached url is compared exactly, so a url
        // differing only in a trailing slash is no match.
        if (url == null) {
            return false;
        }
        getClient();
        try {
            Iterator<String> urls = HttpClients.cache.urls();
            while (urls.hasNext()) {
                if (url.equals(urls.next())) {
                    return true;
                }
            }
        } catch (IOException e) {
            // A failed cache read counts as not cached.
            Logger.error(e, "reading page cache failed");
        }
        return false;
    }

    /** Drops every cached page (the site content changed), then runs onDone if given. */
    public static void checkCache(Context context, Runnable onDone) {
        // Clears the disk cache through the singleton, creating it on first use.
        getInstance().cacheHandler.clear();
        synchronized (lock) {
            entries.clear();
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    /** Loads url past the cache, as the page is after a sign-in or sign-out changed it. */
    public static void checkCache(String url, PageResponseCallback callback) {
        Request.Builder builder = buildRequest(url);
        if (builder != null) {
            // FORCE_NETWORK skips any cached copy; when buildRequest gives null nothing is sent
            // and the callback is never called.
            getClient().newCall(builder.cacheControl(CacheControl.FORCE_NETWORK).build()).enqueue(callback);
        }
    }

    /** Clears the WebView and page caches on the main thread, then calls invoker. */
    public static void clearCaches(Context context, CallbackInvoker invoker) {
        // A WebView may only be created on the main thread, hence the post; clearCache(true) also
        // removes its disk files. The invoker runs in finally, so it is called even when clearing
        // throws.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                new WebView(context).clearCache(true);
                // No runnable is passed; the invoker below signals completion instead.
                checkCache(context, null);
            } catch (Exception e) {
                Logger.log("Exception in clearCaches: " + e);
            } finally {
                if (invoker != null) {
                    invoker.invoke();
                }
            }
        });
    }

    public static void forceNetwork(Request request, PageCallback callback) {
        HttpClients.enqueueFromNetwork(request, callback);
    }

    public static void fetch(String url, Callback callback) {
        HttpClients.enqueue(url, callback);
    }

    /**
     * fetch, fetchPage and load ignore their context or activity and use the client's usual cache
     * rules.
     */
    public static HttpResponse fetch(Context context, String url) {
        return execute(buildRequest(url), null);
    }

    public static HttpResponse fetchPage(Context context, String url) {
        return execute(buildRequest(url), null);
    }

    public static HttpResponse load(BaseActivity activity, String url) {
        return execute(buildRequest(url), null);
    }

    public static HttpResponse fetchDownload(Context context, String url) {
        // Downloads always go to the network, never to a cached copy.
        return execute(buildRequest(url), CacheControl.FORCE_NETWORK);
    }

    /** Going back: a cached copy of any age is used before the network. */
    public static HttpResponse fetchFromHistory(Context context, String url) {
        // A maxStale of Integer.MAX_VALUE seconds accepts a cached response of any age; with no
        // cached copy the network is still used.
        return execute(buildRequest(url), new CacheControl.Builder().maxStale(Integer.MAX_VALUE, TimeUnit.SECONDS).build());
    }

    public static HttpResponse fetchWithReferer(Context context, RefererUrl url) {
        return execute(withReferer(url), null);
    }

    public static HttpResponse fetchFreshWithReferer(Context context, RefererUrl url) {
        return execute(withReferer(url), CacheControl.FORCE_NETWORK);
    }

    private static Request.Builder withReferer(RefererUrl url) {
        Request.Builder builder = buildRequest(url.url);
        // The Referer header is set only when a referring page is known.
        if (builder != null && url.referer != null) {
            builder.header("Referer", url.referer);
        }
        return builder;
    }

    /**
     * A null builder gives null without any request; a null cacheControl keeps the client's usual
     * cache rules.
     */
    private static HttpResponse execute(Request.Builder builder, CacheControl cacheControl) {
        if (builder == null) {
            return null;
        }
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }
        Request request = builder.build();
        try {
            // execute blocks the calling thread until the response arrives, so these fetches
            // cannot run on the main thread.
            HttpResponse response = new HttpResponse(getClient().newCall(request).execute());
            synchronized (lock) {
                // The url is recorded only once a response arrives; a failed call leaves entries
                // unchanged.
                entries.add(request.url().toString());
            }
            return response;
        } catch (IOException e) {
            Logger.error(e, "fetch failed: " + request.url());
            // An IOException becomes a null result after logging; other exceptions propagate.
            return null;
        }
    }
}

/*
 * Builds a shared OkHttp client with a 16 MiB disk cache, the app cookie jar and fixed timeouts,
 * stores it in the static apiClient, and passes a HeaderInterceptor into a new w6.v.
 * HeaderInterceptor's a method copies each request, stamps the Kurogo, user-agent,
 * navigation-version and Accept headers, and runs it on apiClient. createApiService must run
 * before any call to a, because a reads apiClient and that field stays null until then.
 */
package app.auth;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import app.site.KurogoSite;
import cookies.AppCookieJar;
import welbemex.kurogo.application.KurogoApplication;

public final class ApiServiceFactory {

    /**
     * Inner, non-static class, so each instance belongs to an ApiServiceFactory; it is only
     * created inside createApiService.
     */
    public final class HeaderInterceptor implements w6.Downloader {

        /**
         * Runs the request synchronously with execute(), blocking the calling thread until a
         * response arrives; an IOException from the call reaches the caller.
         */
        @Override
        public final okhttp3.Response a(okhttp3.Request request) throws IOException {
            okhttp3.Request.Builder newBuilder = request.newBuilder();

            // Site headers are added only when those values are set; header() replaces any value
            // already held under the same name.
            if (KurogoSite.baseUrl != null) {
                newBuilder.header("X-Kurogo-BaseURL", KurogoSite.baseUrl);
            }
            if (KurogoSite.sessionUrl != null) {
                newBuilder.header("X-Kurogo-Device", KurogoSite.sessionUrl);
            }
            if (KurogoSite.baseUrl != null) {
                newBuilder.header("X-Kurogo-BaseURL", KurogoSite.baseUrl);
                if (KurogoSite.sessionUrl != null) {
                    newBuilder.header("X-Kurogo-Device", KurogoSite.sessionUrl);
                }
            }

            // These three headers are set every time and overwrite any value the incoming request
            // already carried.
            newBuilder.header("User-Agent", AppConfig.getUserAgent());
            newBuilder.header("X-Kurogo-Navigation-Version", "3");
            newBuilder.header(
                    "Accept",
                    "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8"
            );

            return apiClient.newCall(newBuilder.build()).execute();
        }

    }

    /**
     * Null until createApiService runs; each later call replaces it with a newly built client.
     */
    public static okhttp3.OkHttpClient apiClient;

    /**
     * Fails with IllegalArgumentException when KurogoApplication.instance is null; otherwise every
     * call builds a new client and a new w6.v.
     */
    public final w6.v createApiService() {
        Context applicationContext = KurogoApplication.instance;
        if (applicationContext == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        Context applicationContext2 = applicationContext.getApplicationContext();

        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();

        Context appContext = KurogoApplication.instance;
        // The cache is recreated when missing or when its disk cache has been closed.
        boolean cacheClosed = false;
        if (HttpClients.cache != null) {
            cacheClosed = HttpClients.cache.isClosed();
        }
        if (HttpClients.cache == null || cacheClosed) {
            // 16777216 bytes is 16 × 1024 × 1024, a 16 MiB limit in the app cache directory.
            HttpClients.cache = new okhttp3.Cache(appContext.getCacheDir(), 16777216L);
        }

        clientBuilder.cache(HttpClients.cache);
        // Cookies go to the single AppCookieJar.INSTANCE.
        clientBuilder.cookieJar(AppCookieJar.INSTANCE);

        clientBuilder.connectTimeout(45L, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(15L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.followRedirects(true);

        // Assigned before HeaderInterceptor is built, so a finds a client once this method
        // returns.
        apiClient = clientBuilder.build();

        HeaderInterceptor headerInterceptor = new HeaderInterceptor();
        w6.o memoryCache = new w6.o(applicationContext2);
        w6.DownloadExecutor executor = new w6.DownloadExecutor();
        w6.v.e_2 transformer = w6.v.e_2.a;

        w6.Stats handler = new w6.Stats(memoryCache);
        return new w6.v(applicationContext2,
                new w6.Dispatcher(applicationContext2, executor, w6.v.n, headerInterceptor, memoryCache, handler),
                memoryCache, transformer, handler);
    }

}

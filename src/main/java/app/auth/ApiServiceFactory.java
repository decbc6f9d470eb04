package app.auth;

import android.content.Context;

import java.io.IOException;

import app.config.AppConfig;
import app.site.KurogoSite;
import cookies.AppCookieJar;
import welbemex.kurogo.application.KurogoApplication;

/**
 * Builds the shared API HTTP client and the service object that loads through it.
 */
public final class ApiServiceFactory {

    /**
     * Adds the app's headers to every request. The Kurogo base URL and device headers are added
     * only when KurogoSite holds those values.
     */
    public final class HeaderInterceptor implements w6.j_2 {

        @Override
        public final ca.d0_2 a(ca.a0_2 request) throws IOException {
            ca.a0_2.a_2 newBuilder = new ca.a0_2.a_2(request);

            if (KurogoSite.baseUrl != null) {
                newBuilder.c("X-Kurogo-BaseURL", KurogoSite.baseUrl);
            }
            if (KurogoSite.sessionUrl != null) {
                newBuilder.c("X-Kurogo-Device", KurogoSite.sessionUrl);
            }
            if (KurogoSite.baseUrl != null) {
                newBuilder.c("X-Kurogo-BaseURL", KurogoSite.baseUrl);
                if (KurogoSite.sessionUrl != null) {
                    newBuilder.c("X-Kurogo-Device", KurogoSite.sessionUrl);
                }
            }

            newBuilder.c("User-Agent", AppConfig.getUserAgent());
            newBuilder.c("X-Kurogo-Navigation-Version", "3");
            newBuilder.c(
                    "Accept",
                    "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8"
            );

            // Runs the rebuilt request on apiClient, so createApiService must have set it before
            // the first request.
            return ((ga.e_2) apiClient.a(newBuilder.a())).f();
        }

    }

    public static ca.y_2 apiClient;

    public final w6.v createApiService() {
        Context applicationContext = KurogoApplication.instance;
        if (applicationContext == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        Context applicationContext2 = applicationContext.getApplicationContext();

        ca.y_2.a_2 clientBuilder = new ca.y_2.a_2();

        Context appContext = KurogoApplication.instance;
        // The cache is recreated when missing or when its disk cache has been closed.
        boolean cacheClosed = false;
        if (HttpClients.cache != null) {
            ea.e_2 diskCache = HttpClients.cache.j;
            // The closed flag is read under the disk cache's lock.
            synchronized (diskCache) {
                cacheClosed = diskCache.u;
            }
        }
        if (HttpClients.cache == null || cacheClosed) {
            // 16777216 bytes is a 16 MiB cache in the app's cache directory.
            HttpClients.cache = new ca.c_2(appContext.getCacheDir(), 16777216L);
        }

        clientBuilder.k = HttpClients.cache;
        clientBuilder.j = AppCookieJar.INSTANCE;

        clientBuilder.s = da.c_2.b(45L);
        clientBuilder.u = da.c_2.b(15L);
        clientBuilder.t = da.c_2.b(30L);
        clientBuilder.h = true;

        // Replaces the static client on every call, and HeaderInterceptor uses the newest one.
        apiClient = new ca.y_2(clientBuilder);

        HeaderInterceptor headerInterceptor = new HeaderInterceptor();
        w6.o memoryCache = new w6.o(applicationContext2);
        w6.x_2 executor = new w6.x_2();
        w6.v.e_2 transformer = w6.v.e_2.a;

        w6.c0_2 handler = new w6.c0_2(memoryCache);
        return new w6.v(applicationContext2,
                new w6.i_2(applicationContext2, executor, w6.v.n, headerInterceptor, memoryCache, handler),
                memoryCache, transformer, handler);
    }

}

package app.cache;

import java.io.IOException;

import logging.Logger;
import okhttp3.Cache;

/**
 * The disk cache of fetched pages.
 */
public final class CacheHandler {
    private final Cache cache;

    public CacheHandler(Cache cache) {
        this.cache = cache;
    }

    /** Removes every cached response. */
    public void clear() {
        try {
            cache.evictAll();
        } catch (IOException e) {
            Logger.error(e, "clearing page cache failed");
        }
    }
}

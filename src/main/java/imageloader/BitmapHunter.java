/*
 * Loads the bitmap of one Action. hunt first looks in the LruCache under the action's key, and on
 * a miss opens the request's uri through ImageLoader.openStream and decodes the stream with
 * BitmapFactory.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/** Fetches and decodes the bitmap of one action's request. */
public final class BitmapHunter {
    private final ImageLoader picasso;
    private final LruCache<String, Bitmap> cache;
    private final Action action;

    private BitmapHunter(ImageLoader picasso, LruCache<String, Bitmap> cache, Action action) {
        this.picasso = picasso;
        this.cache = cache;
        this.action = action;
    }

    public static BitmapHunter forRequest(ImageLoader picasso, Executor dispatcher, LruCache<String, Bitmap> cache, Object stats, Action action) {
        return new BitmapHunter(picasso, cache, action);
    }

    /** Blocks until the bitmap is read from the memory cache or the request's uri. */
    public Bitmap hunt() throws IOException {
        Bitmap cached = cache.get(action.key);
        if (cached != null) {
            // A cache hit returns at once without opening a stream.
            return cached;
        }
        // try-with-resources closes the stream whether decoding succeeds or throws.
        try (InputStream in = picasso.openStream(action.request.uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null instead of throwing on data it cannot decode, so that case
            // is turned into an IOException here.
            if (bitmap == null) {
                throw new IOException("Could not decode " + action.request.uri);
            }
            return bitmap;
        }
    }
}

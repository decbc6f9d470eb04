/*
 * Runs image loads on a background executor and hands the results back on the main thread. load
 * returns a RequestBuilder for a uri, and loads then arrive at submit as an Action. submit records
 * the action as the current one for its view or target, cancelling any earlier one, runs
 * BitmapHunter's hunt on the dispatcher and posts the bitmap to deliver. deliver clears the
 * target's entry, drops cancelled actions, and otherwise caches the bitmap and calls complete, or
 * error when no bitmap came back. The targetToAction map is used from several threads and is only
 * read or changed while holding its own lock.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import welbemex.kurogo.application.KurogoApplication;

/**
 * Loads images from URLs in the background into image views and targets, keeping decoded bitmaps
 * in a memory cache.
 */
public class ImageLoader {
    /**
     * Passed to an action's complete to say where its bitmap came from, as judged in deliver.
     */
    public enum LoadedFrom {
        MEMORY, DISK, NETWORK
    }

    /** Changes each request before it is sent. */
    public interface RequestTransformer {
        Request transformRequest(Request request);

        /** Sends requests unchanged. */
        final class Identity implements RequestTransformer {
            public static final Identity INSTANCE = new Identity();

            @Override
            public Request transformRequest(Request request) {
                return request;
            }
        }
    }

    /**
     * Set once, by get or by setSingletonInstance; volatile so the unlocked first check in get
     * sees a fully built loader.
     */
    private static volatile ImageLoader singleton;

    public final Context context;
    public final Executor dispatcher;
    public final LruCache<String, Bitmap> cache;
    public final RequestTransformer listener;
    public final Object stats;
    public final Bitmap.Config defaultBitmapConfig = null;
    public boolean loggingEnabled;
    public boolean indicatorsEnabled;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The action currently loading into each view or target.
    private final Map<Object, Action> targetToAction = new WeakHashMap<>();

    public ImageLoader(Context context, Executor dispatcher, LruCache<String, Bitmap> cache, RequestTransformer listener, Object stats) {
        // The application context is kept rather than the one passed in, so a loader held in the
        // static singleton does not hold on to a shorter-lived context.
        this.context = context.getApplicationContext();
        this.dispatcher = dispatcher;
        this.cache = cache;
        this.listener = listener;
        this.stats = stats;
    }

    /** The shared loader; made with default settings when none was set. */
    public static ImageLoader get() {
        if (singleton == null) {
            synchronized (ImageLoader.class) {
                if (singleton == null) {
                    // One seventh of the maximum heap, capped to fit an int; for example, a 256
                    // MiB heap gives 268435456 / 7 = 38347922. Because sizeOf counts bytes, this
                    // limit is in bytes.
                    int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 7, Integer.MAX_VALUE);
                    // The default loader uses three worker threads, sends requests unchanged and
                    // has no stats object.
                    singleton = new ImageLoader(KurogoApplication.instance, Executors.newFixedThreadPool(3),
                            new LruCache<String, Bitmap>(cacheSize) {
                                @Override
                                protected int sizeOf(String key, Bitmap value) {
                                    // Each entry is weighed by its bitmap's byte count, so
                                    // eviction follows memory use rather than the number of
                                    // entries.
                                    return value.getByteCount();
                                }
                            }, RequestTransformer.Identity.INSTANCE, null);
                }
            }
        }
        return singleton;
    }

    public static ImageLoader getInstance() {
        return get();
    }

    public static void setSingletonInstance(ImageLoader loader) {
        synchronized (ImageLoader.class) {
            // A loader made earlier by get also counts, so this has to be called before the first
            // get or getInstance.
            if (singleton != null) {
                throw new IllegalStateException("Singleton instance already exists.");
            }
            singleton = loader;
        }
    }

    /** Opens the image at uri; subclasses may fetch through their own HTTP client. */
    protected InputStream openStream(Uri uri) throws IOException {
        return new URL(uri.toString()).openStream();
    }

    public RequestBuilder load(String url) {
        // A null url becomes a builder with a null uri instead of reaching Uri.parse.
        return new RequestBuilder(this, url == null ? null : Uri.parse(url));
    }

    public RequestBuilder load(Uri uri) {
        return new RequestBuilder(this, uri);
    }

    public Bitmap getCachedBitmap(String key) {
        return cache.get(key);
    }

    public void cancelRequest(ImageView view) {
        cancelExistingRequest(view);
    }

    public void cancelRequest(Target target) {
        cancelExistingRequest(target);
    }

    private void cancelExistingRequest(Object target) {
        Action action;
        synchronized (targetToAction) {
            // Removing the entry alone would not stop a hunt already running; the cancelled flag
            // is what makes deliver drop the result.
            action = targetToAction.remove(target);
        }
        if (action != null) {
            action.cancelled = true;
        }
    }

    /** Loads the action's request in the background, then completes it on the main thread. */
    public void submit(Action action) {
        Object target = action.getTarget();
        if (target != null) {
            // A view or target reused for a new load has its older pending load cancelled, so only
            // the latest result reaches it.
            cancelExistingRequest(target);
            synchronized (targetToAction) {
                targetToAction.put(target, action);
            }
        }
        // Any exception from the hunt becomes a null bitmap, which deliver reports through error.
        dispatcher.execute(() -> {
            Bitmap bitmap;
            try {
                bitmap = BitmapHunter.forRequest(this, dispatcher, cache, stats, action).hunt();
            } catch (Exception e) {
                bitmap = null;
            }
            // bitmap is assigned in two places, so it is copied into a final local that the lambda
            // can capture.
            Bitmap result = bitmap;
            // Completion is posted to the main looper, because complete may touch views.
            mainHandler.post(() -> deliver(action, result));
        });
    }

    private void deliver(Action action, Bitmap bitmap) {
        Object target = action.getTarget();
        if (target != null) {
            synchronized (targetToAction) {
                // The entry is removed only if it still points at this action; a newer submit for
                // the same target replaced it and has to stay registered.
                if (targetToAction.get(target) == action) {
                    targetToAction.remove(target);
                }
            }
        }
        if (action.cancelled) {
            return;
        }
        if (bitmap != null) {
            // MEMORY when the cache already holds this very bitmap object under the key, otherwise
            // NETWORK; the put then stores it or refreshes its place in the LRU order.
            LoadedFrom from = cache.get(action.key) == bitmap ? LoadedFrom.MEMORY : LoadedFrom.NETWORK;
            cache.put(action.key, bitmap);
            action.complete(bitmap, from);
        } else {
            // A null bitmap means the hunt failed or threw.
            action.error();
        }
    }
}

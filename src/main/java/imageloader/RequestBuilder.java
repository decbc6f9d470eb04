/*
 * Collects image request options and turns them into a Request that is served from the memory
 * cache or handed to the loader. createRequest fills defaults and stamps an id and start time;
 * fetchBitmap does the work on the calling thread, while loadInto and loadIntoTarget must run on
 * the main thread and either apply a cached bitmap at once or show the placeholder and submit an
 * action. An invalid builder cancels any earlier request for the target and shows only the
 * placeholder.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class RequestBuilder {
  /**
   * Shared by all builders, so each created request gets a distinct id within the process: 0, then
   * 1, then 2 and so on.
   */
  public static final AtomicInteger nextId = new AtomicInteger();

  public final ImageLoader picasso;
  public final Request.Builder builder;

  /**
   * Drawable resource shown while loading or when the request is invalid; 0 means no placeholder.
   */
  public int placeholderResId;

  public RequestBuilder(ImageLoader picasso, Uri uri) {
    Objects.requireNonNull(picasso);
    this.picasso = picasso;
    this.builder = new Request.Builder(uri, picasso.defaultBitmapConfig);
  }

  /** Builds the request; the identity transformer hands it back unchanged. */
  public final Request createRequest(long started) {
    int id = nextId.getAndIncrement();

    Request.Builder builder = this.builder;
    // Priority 0 means unset and becomes 2, so a builder left at its default yields requests with
    // priority 2.
    if (builder.priority == 0) {
      builder.priority = 2;
    }

    Request request =
        new Request(
            builder.uri,
            builder.resourceId,
            builder.stableKey,
            builder.transformations,
            builder.bitmapConfig,
            builder.priority);
    request.id = id;
    request.started = started;

    boolean loggingEnabled = picasso.loggingEnabled;
    if (loggingEnabled) {
      LogUtils.log("Main", "created", request.plainId(), request.toString());
    }

    // The cast throws unless the loader's listener is the identity transformer, and the null check
    // throws if it is null; the request itself is not changed.
    Objects.requireNonNull((ImageLoader.RequestTransformer.Identity) picasso.listener);

    return request;
  }

  /**
   * Synchronously fulfill this request. Must not be called from the main
   * thread.
   */
  public final Bitmap fetchBitmap() throws IOException {
    long started = System.nanoTime();
    // Blocking work on the main thread is refused by comparing the main looper's thread with the
    // current one.
    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
      throw new IllegalStateException("Method call should not happen from the main thread.");
    }

    Bitmap bitmap = null;
    // When the builder is not valid, no request is made and null is returned.
    boolean create = builder.isValid();
    if (create) {
      Request request = createRequest(started);

      // The key is built into a new StringBuilder; BitmapHunter then hunts the bitmap on this
      // thread through the loader's dispatcher, cache and stats.
      String key = LogUtils.buildLogKey(request, new StringBuilder());
      RequestAction action = new RequestAction(picasso, request, key);

      ImageLoader picasso = this.picasso;
      bitmap =
          BitmapHunter.forRequest(
                  picasso, picasso.dispatcher, picasso.cache, picasso.stats,
                  action)
              .hunt();
    }

    return bitmap;
  }

  public final Drawable getPlaceholderDrawable() {
    Drawable placeholderDrawable;
    // A resource id of 0 gives no drawable, so callers receive null.
    if (placeholderResId != 0) {
      placeholderDrawable = picasso.context.getDrawable(placeholderResId);
    } else {
      placeholderDrawable = null;
    }

    return placeholderDrawable;
  }

  /**
   * Asynchronously fulfills the request into the specified {@link ImageView}.
   */
  public final void loadInto(ImageView target, Callback callback) {
    long started = System.nanoTime();
    LogUtils.checkMain();

    if (target == null) throw new IllegalArgumentException("Target must not be null.");

    boolean create = builder.isValid();
    // An invalid request still cancels whatever was loading into the view, so no earlier request
    // keeps running for it, and shows the placeholder.
    if (!create) {
      picasso.cancelRequest(target);
      Drawable placeholderDrawable = getPlaceholderDrawable();
      ImageViewUtils.setPlaceholder(target, placeholderDrawable);
      return;
    }

    Request request = createRequest(started);

    String key = LogUtils.getLogKey(request);

    // With memory policy 0, the cache read depends only on what MemoryPolicy allows when no flags
    // are set.
    boolean shouldTryReadMemory = MemoryPolicy.shouldReadFromMemoryCache(0);
    Bitmap bitmap = shouldTryReadMemory ? picasso.getCachedBitmap(key) : null;
    // On a hit, any pending request for the view is cancelled first, then the bitmap is set,
    // marked as loaded from memory, and the callback succeeds at once without going to the loader.
    if (bitmap != null) {
      picasso.cancelRequest(target);
      ImageViewUtils.setBitmap(target, picasso.context, bitmap, ImageLoader.LoadedFrom.MEMORY, false, picasso.indicatorsEnabled);

      boolean loggingEnabled = picasso.loggingEnabled;
      if (loggingEnabled) {
        String fromMemory = "from " + ImageLoader.LoadedFrom.MEMORY;
        LogUtils.log("Main", "completed", request.plainId(), fromMemory);
      }

      if (callback != null) {
        callback.onSuccess();
      }
    } else {
      // On a miss, the placeholder is shown now and an ImageViewAction is submitted, which reports
      // to the callback later.
      Drawable placeholderDrawable = getPlaceholderDrawable();
      ImageViewUtils.setPlaceholder(target, placeholderDrawable);

      ImageViewAction action = new ImageViewAction(picasso, target, request, key, callback);
      picasso.submit(action);
    }
  }

  /**
   * Asynchronously fulfills the request into the specified {@link Target}.
   */
  public final void loadIntoTarget(Target target) {
    long started = System.nanoTime();
    LogUtils.checkMain();

    if (target == null) {
      throw new IllegalArgumentException("Target must not be null.");
    }

    boolean create = builder.isValid();
    // Same flow as loadInto, but the Target gets onPrepareLoad with the placeholder, or
    // onBitmapLoaded on a memory hit, instead of an ImageView being set.
    if (!create) {
      picasso.cancelRequest(target);
      target.onPrepareLoad(getPlaceholderDrawable());
      return;
    }

    Request request = createRequest(started);

    String key = LogUtils.getLogKey(request);

    boolean shouldTryMemoryCache = MemoryPolicy.shouldReadFromMemoryCache(0);
    Bitmap bitmap = shouldTryMemoryCache ? picasso.getCachedBitmap(key) : null;
    if (bitmap != null) {
      picasso.cancelRequest(target);
      target.onBitmapLoaded(bitmap, ImageLoader.LoadedFrom.MEMORY);
    } else {
      target.onPrepareLoad(getPlaceholderDrawable());

      TargetAction action =
          new TargetAction(picasso, target, request, key);
      picasso.submit(action);
    }
  }
}

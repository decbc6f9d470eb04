/*
 * Loads into an image view that is held only through a weak reference, so a pending load does not
 * keep the view alive. Once the view has been collected, getTarget returns null and complete does
 * nothing. Otherwise complete sets the bitmap through ImageViewUtils and then tells the callback,
 * if there is one.
 */
package imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/** A load into an image view, telling the callback on success. */
public final class ImageViewAction extends Action {
    private final WeakReference<ImageView> target;
    private final Callback callback;

    public ImageViewAction(ImageLoader picasso, ImageView imageView, Request request, String key, Callback callback) {
        super(picasso, request, key);
        this.target = new WeakReference<>(imageView);
        this.callback = callback;
    }

    @Override
    Object getTarget() {
        return target.get();
    }

    @Override
    void complete(Bitmap bitmap, ImageLoader.LoadedFrom from) {
        ImageView view = target.get();
        if (view == null) {
            return;
        }
        ImageViewUtils.setBitmap(view, picasso.context, bitmap, from, false, picasso.indicatorsEnabled);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    void error() {
    }
}

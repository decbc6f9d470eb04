package imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Receives a loaded bitmap instead of an image view. */
public interface Target {
    void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from);

    void onBitmapFailed();

    void onPrepareLoad(Drawable placeholder);
}

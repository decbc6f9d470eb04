package imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** A target written with short names: a is prepare, b is failure, c is the loaded bitmap. */
public abstract class TargetAdapter implements Target {
    public abstract void a(Drawable placeholder);

    public abstract void b();

    public abstract void c(Bitmap bitmap, ImageLoader.LoadedFrom from);

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
        c(bitmap, from);
    }

    @Override
    public final void onBitmapFailed() {
        b();
    }

    @Override
    public final void onPrepareLoad(Drawable placeholder) {
        a(placeholder);
    }
}

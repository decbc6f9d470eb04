/*
 * Puts a loaded bitmap or a placeholder drawable into an image view; setBitmap uses only the view
 * and the bitmap and ignores its other arguments.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class ImageViewUtils {
    private ImageViewUtils() {
    }

    public static void setBitmap(ImageView target, Context context, Bitmap bitmap, ImageLoader.LoadedFrom from, boolean noFade, boolean debugging) {
        target.setImageBitmap(bitmap);
    }

    public static void setPlaceholder(ImageView target, Drawable placeholder) {
        target.setImageDrawable(placeholder);
    }
}

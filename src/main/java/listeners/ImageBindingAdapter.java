package listeners;

import android.widget.ImageView;

import imageloader.ImageLoader;

public final class ImageBindingAdapter {
    private ImageBindingAdapter() {
    }

    /** Loads the image at url into the view; a null url clears it. A null scale type keeps the view's. */
    public static void loadImage(ImageView view, String url, ImageView.ScaleType scaleType) {
        if (scaleType != null) {
            view.setScaleType(scaleType);
        }
        if (url == null) {
            ImageLoader.get().cancelRequest(view);
            view.setImageDrawable(null);
        } else {
            ImageLoader.get().load(url).loadInto(view, null);
        }
    }
}

package imageloader;

import android.graphics.Bitmap;

/** A load whose bitmap is only returned to the caller. */
public final class RequestAction extends Action {
    public RequestAction(ImageLoader picasso, Request request, String key) {
        super(picasso, request, key);
    }

    @Override
    Object getTarget() {
        return null;
    }

    @Override
    void complete(Bitmap bitmap, ImageLoader.LoadedFrom from) {
    }

    @Override
    void error() {
    }
}

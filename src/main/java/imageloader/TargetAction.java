/*
 * Loads into a Target that it holds strongly. getTarget returns the target so that ImageLoader can
 * cancel an earlier load for it. complete and error forward to the target's loaded and failed
 * callbacks.
 */
package imageloader;

import android.graphics.Bitmap;

/** A load into a target. */
public final class TargetAction extends Action {
    private final Target target;

    public TargetAction(ImageLoader picasso, Target target, Request request, String key) {
        super(picasso, request, key);
        this.target = target;
    }

    @Override
    Object getTarget() {
        return target;
    }

    @Override
    void complete(Bitmap bitmap, ImageLoader.LoadedFrom from) {
        target.onBitmapLoaded(bitmap, from);
    }

    @Override
    void error() {
        target.onBitmapFailed();
    }
}

package imageloader;

import android.graphics.Bitmap;

/** One load of a request into its target. */
public abstract class Action {
    public final ImageLoader picasso;
    public final Request request;
    public final String key;
    public volatile boolean cancelled;

    Action(ImageLoader picasso, Request request, String key) {
        this.picasso = picasso;
        this.request = request;
        this.key = key;
    }

    /** The view or target loaded into, or null. */
    abstract Object getTarget();

    abstract void complete(Bitmap bitmap, ImageLoader.LoadedFrom from);

    abstract void error();
}

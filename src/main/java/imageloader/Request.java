/*
 * Describes one image to load: a uri or a resource id, a stable key, transformations, a bitmap
 * config and a priority. All fields are final except id and started, which are left for the caller
 * to fill in; plainId reads id for log lines. Builder gathers the same options, plus a target
 * size, in public fields that can be changed.
 */
package imageloader;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

/** Immutable data about one image to load: its source, size and decode options. */
public final class Request {
    public int id;
    public long started;
    public final Uri uri;
    public final int resourceId;
    public final String stableKey;
    public final List<Object> transformations;
    public final Bitmap.Config config;
    public final int priority;

    public Request(Uri uri, int resourceId, String stableKey, List<Object> transformations, Bitmap.Config config,
                   int priority) {
        this.uri = uri;
        this.resourceId = resourceId;
        this.stableKey = stableKey;
        this.transformations = transformations;
        this.config = config;
        this.priority = priority;
    }

    /** "[R" and the id, for log lines. */
    public String plainId() {
        return "[R" + id + ']';
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Request{");
        // Only a positive resourceId is shown, otherwise the uri; for example, resourceId 0 with
        // config ARGB_8888 gives "Request{" + uri + " ARGB_8888}".
        builder.append(resourceId > 0 ? String.valueOf(resourceId) : String.valueOf(uri));
        if (config != null) {
            builder.append(' ').append(config);
        }
        return builder.append('}').toString();
    }

    /** Collects the options of a request. */
    public static final class Builder {
        public Uri uri;
        public int resourceId;
        public String stableKey;
        public List<Object> transformations;
        public Bitmap.Config bitmapConfig;
        public int priority;
        public int targetWidth;
        public int targetHeight;

        public Builder(Uri uri, Bitmap.Config bitmapConfig) {
            this.uri = uri;
            this.bitmapConfig = bitmapConfig;
        }

        /** True when there is an image to load: a uri or a resource id. */
        public boolean isValid() {
            // A resourceId of 0 counts as no resource, so a builder with neither a uri nor a
            // resource id is invalid.
            return uri != null || resourceId != 0;
        }

        public Builder resize(int targetWidth, int targetHeight) {
            // Zero is allowed for either size. A negative size throws before either field changes.
            if (targetWidth < 0 || targetHeight < 0) {
                throw new IllegalArgumentException("Width and height must be positive or zero.");
            }
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
            return this;
        }
    }
}

/*
 * LRU cache of bitmaps keyed by string whose capacity is in bytes: 15% of the memory class, with
 * sizeOf charging each bitmap its allocation.
 */
package w6;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.util.LruCache;

/** Memory cache of decoded images, sized to about 15% of the app's memory class. */
public final class o extends LruCache<String, Bitmap> {

    public o(Context context) {
        super(maxBytes(context));
    }

    private static int maxBytes(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean large = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = large ? am.getLargeMemoryClass() : am.getMemoryClass();
        // The math is done in long to avoid int overflow; a 256 MiB class gives 40,265,318 bytes.
        return (int) (1024L * 1024L * memoryClass * 15 / 100);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // LruCache needs this value to stay the same while the bitmap is cached.
        return value.getAllocationByteCount();
    }
}

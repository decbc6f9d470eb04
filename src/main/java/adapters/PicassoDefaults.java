package adapters;

import android.os.Build;

/** Device values the image requests are made with. */
public final class PicassoDefaults {
    public static final int sdkInt = Build.VERSION.SDK_INT;

    private PicassoDefaults() {
    }
}

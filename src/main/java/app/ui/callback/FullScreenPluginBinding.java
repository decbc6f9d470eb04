package app.ui.callback;

import android.os.Handler;
import android.os.Looper;

/** Host of a full-screen plugin view; its callbacks are posted to the main thread. */
public class FullScreenPluginBinding {
    public final Handler handler = new Handler(Looper.getMainLooper());
}

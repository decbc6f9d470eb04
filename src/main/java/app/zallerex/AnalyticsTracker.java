package app.zallerex;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import app.renvitro.BridgeMessage;
import app.site.SiteTheme;
import imageloader.ImageLoader;
import imageloader.Target;

/**
 * What the shell currently shows, observed by its screens: the navbar image and bitmap, the
 * theme, whether the site home and which content are shown, and whether back was asked for.
 */
public final class AnalyticsTracker {
    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    /** The navbar image link of the site. */
    public static final State<Object> screenTracker = new State<>();
    /** The navbar bitmap, shown on the action bar. */
    public static final State<Object> title = new State<>();
    public static final State<Object> siteBitmap = title;
    public static final State<Object> url = new State<>();
    public static final State<Object> goBackRequested = new State<>();
    public static final State<Object> showingSiteHome = new State<>();
    public static final State<Object> activeContent = new State<>();
    /** The site theme; theme, themeUpdates and userTracker are the same value. */
    public static final ThemeState theme = new ThemeState();
    public static final ThemeState themeUpdates = theme;
    public static final ThemeState userTracker = theme;

    /** Takes the loaded navbar image into the bitmap. */
    static final Target navbarImageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
            title.k(bitmap);
        }

        @Override
        public void onBitmapFailed() {
        }

        @Override
        public void onPrepareLoad(Drawable placeholder) {
        }
    };

    // The bitmap follows the navbar image link (no link, no bitmap) and is handed on again with each
    // theme, so the action bar takes the theme's colour under it.
    static {
        title.addSource(screenTracker, link -> {
            String image = link instanceof BridgeMessage ? ((BridgeMessage) link).url() : null;
            if (image == null) {
                title.setValue(null);
            } else {
                ImageLoader.get().load(image).loadIntoTarget(navbarImageTarget);
            }
        });
        title.addSource(theme, siteTheme -> title.setValue(title.getValue()));
    }

    /** Live value that may be set from any thread (k) and observed for a lifecycle (f). */
    public static class State<T> extends MediatorLiveData<T> {
        public void f(LifecycleOwner owner, Observer observer) {
            observe(owner, observer);
        }

        public void k(T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                setValue(value);
            } else {
                postValue(value);
            }
        }
    }

    public static final class ThemeState extends State<SiteTheme> {
        public SiteTheme getBackground() {
            return getValue();
        }
    }
}

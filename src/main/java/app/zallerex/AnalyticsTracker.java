package app.zallerex;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.site.SiteTheme;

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

    /** Live value that may be set from any thread (k) and observed for a lifecycle (f). */
    public static class State<T> extends MutableLiveData<T> {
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

/*
 * Calls onSiteThemeUpdated on every registered theme listener that is still reachable, skipping
 * cleared weak references; SiteTheme.notifyListeners posts it to the main-thread handler.
 */
package app.site;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class ThemeUpdateRunnable implements Runnable {
    @Override
    public final void run() {
        Iterator<WeakReference<SiteTheme.SiteThemeListener>> iterator = SiteTheme.listeners.iterator();

        while(iterator.hasNext()) {
            WeakReference<SiteTheme.SiteThemeListener> reference = iterator.next();
            SiteTheme.SiteThemeListener listener = reference.get();
            if(listener!=null) {
                listener.onSiteThemeUpdated();
            }
        }
    }
}

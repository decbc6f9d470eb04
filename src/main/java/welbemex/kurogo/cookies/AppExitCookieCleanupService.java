/*
 * Marks itself running from creation to destruction. When the user removes the app's task, it
 * drops the WebView session cookies, saves the cookie store and stops itself.
 */
package welbemex.kurogo.cookies;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.CookieManager;

/** Stays started while the app runs and drops the web session cookies when the app's task is removed. */
public class AppExitCookieCleanupService extends Service {

    public static volatile boolean isRunning;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not restart the service after killing its process.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(null);
        // Writes the removal to storage before the service stops.
        cookieManager.flush();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package urlcreation;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import app.renvitro.BridgeMessage;
import auth.CustomTabsHelper;
import urls.KgoUrlCreator;
import urls.NavigationUrl;

/** The URL creator as the navigator uses it: parsing to NavigationUrls and finding a custom tabs browser. */
public final class UrlCreator extends KgoUrlCreator {

    /** Null for a null or unparsable URL. */
    public static NavigationUrl parse(String url) {
        BridgeMessage message = parseUrl(url);
        return message instanceof NavigationUrl ? (NavigationUrl) message : null;
    }

    /**
     * The package of a browser that offers custom tabs: the default browser when it does, else
     * the first one found; null when none does.
     */
    public static String getCustomTabsPackage(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        ResolveInfo defaultHandler = pm.resolveActivity(viewIntent, 0);
        String defaultPackage = defaultHandler != null ? defaultHandler.activityInfo.packageName : null;
        String first = null;
        List<ResolveInfo> handlers = pm.queryIntentActivities(viewIntent, 0);
        for (ResolveInfo info : handlers) {
            Intent serviceIntent = new Intent(CustomTabsHelper.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) == null) {
                continue;
            }
            if (info.activityInfo.packageName.equals(defaultPackage)) {
                return defaultPackage;
            }
            if (first == null) {
                first = info.activityInfo.packageName;
            }
        }
        return first;
    }
}

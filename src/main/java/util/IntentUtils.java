package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

import logging.Logger;

/** Opens URLs and apps outside this app. */
public final class IntentUtils {
    private IntentUtils() {
    }

    public static void openInBrowser(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.warn("No activity to open " + url);
        }
    }

    /** Opens an intent: URI (intent://...#Intent;...;end). */
    public static void openUri(Activity activity, String uri) {
        try {
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            activity.startActivity(intent);
        } catch (URISyntaxException | ActivityNotFoundException e) {
            Logger.warn("Cannot open intent " + uri + ": " + e.getMessage());
        }
    }

    /** Starts the launcher activity of the installed package; false when it is not installed. */
    public static boolean launchPackage(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}

package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.zallerex.IntentHelper;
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

    /** Opens an intent: URI (intent://...#Intent;...;end), or its app's store page when it isn't installed. */
    public static void openUri(Activity activity, String uri) {
        IntentHelper.openIntentUrl(activity, uri);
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

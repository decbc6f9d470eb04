/*
 * Static helpers that turn URLs and files into activity launches. openUrl and openIntentUrl start
 * a view intent and, when no activity handles it, fall back to UnsupportedSchemeAction's toast or
 * to PlayStoreOrUriAction's store-or-chooser path. launchPackageOrIntent tries a package launch,
 * then a parsed intent, and reports whether anything started. createCameraImageUri makes a
 * temporary JPEG under filesDir/shared exposed through the FileProvider authority.
 */
package app.zallerex;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import edu.kean.keanmobile.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.common.Strings;
import logging.Logger;

public final class IntentHelper {
    public static Uri createCameraImageUri(Context context) {
        // The prefix holds the current time in milliseconds, and createTempFile adds a unique
        // part, so two calls in the same millisecond still get distinct files; null is returned
        // when the file cannot be created.
        String imageFileName = Strings.builder("camera_").append(System.currentTimeMillis()).toString();
        File file = null;

        Uri uri;
        try {
            File dir = new File(context.getFilesDir(), "shared");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            file = File.createTempFile(imageFileName, ".jpg", dir);
            Logger.debug("new file ok " + file.getAbsolutePath());
            uri = FileProvider.getUriForFile(context, AppConfig.getAppPackage() + ".FileAuthority", file);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("file exception: " + e.getMessage());
            uri = null;
        }

        return uri;
    }

    /**
     * The url argument is first tried as a package name; only when no launch intent exists is it
     * parsed as an intent URI, falling back to a plain VIEW intent when parsing throws.
     */
    public static boolean launchPackageOrIntent(Context context, String url) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> matches;
        Intent intent;

        if ((intent = pm.getLaunchIntentForPackage(url)) != null) {
            context.startActivity(intent);
            return true;
        }

        try {
            intent = Intent.parseUri(url, 0);
            // Component and selector are cleared so the parsed URI cannot name an explicit target,
            // and resolution goes through normal matching.
            intent.setComponent(null);
            intent.setSelector(null);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        matches = pm.queryIntentActivities(intent, 0);
        if (matches.size() > 0) {
            // When queryIntentActivities finds matches but neither resolve call returns a handler,
            // a chooser is shown with each match added as an explicit intent in INITIAL_INTENTS;
            // otherwise the intent is started directly.
            if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null && intent.resolveActivity(pm) == null) {
                List<Intent> targetedShareIntents = new ArrayList();
                for (ResolveInfo resolve : matches) {
                    String packageName = resolve.activityInfo.packageName;
                    Intent targetedShareIntent = new Intent(intent);

                    targetedShareIntent.setComponent(new ComponentName(resolve.activityInfo.packageName, resolve.activityInfo.name));
                    targetedShareIntent.setPackage(packageName);
                    targetedShareIntents.add(targetedShareIntent);
                }

                Intent targetIntent = intent;
                intent = new Intent(Intent.ACTION_CHOOSER);
                intent.putExtra(Intent.EXTRA_INTENT, targetIntent);
                intent.putExtra(
                        "android.intent.extra.INITIAL_INTENTS",
                        (Parcelable[]) targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()])
                );
                context.startActivity(intent);
                return true;
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                return true;
            }
        }

        // false is returned only when no activity matches; startActivity failures are not caught
        // here.
        return false;
    }

    /**
     * Intent-scheme URLs are restricted before launch; an ActivityNotFoundException runs
     * PlayStoreOrUriAction, and any other failure, including a malformed URI or a failing
     * fallback, is only logged.
     */
    public static void openIntentUrl(Context context, String url) {
        Logger.debug(Strings.concat("open Intent URL ", url));

        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            restrictToBrowsable(intent);
            PlayStoreOrUriAction action = new PlayStoreOrUriAction(intent, context, url);

            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                action.invoke();
            }
        } catch (Exception e) {
            Logger.debug(androidx.recyclerview.widget.d_2.c(e, Strings.builder("Exception opening intent URL: ")));
        }
    }

    private static void restrictToBrowsable(Intent intent) {
        // BROWSABLE limits matches to activities that accept links, and clearing component and
        // selector stops the URI from naming an explicit target.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
    }

    public static void openUrl(Context context, String url) {
        Logger.debug(Strings.concat("openURL ", url));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // When no activity handles the scheme, the unsupported-scheme toast is shown instead of an
        // exception escaping.
        UnsupportedSchemeAction action = new UnsupportedSchemeAction(context);

        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            action.invoke();
        }
    }

    public static void openWithChooser(Context context, Uri uri) {
        String dialogTitle = context.getResources().getString(R.string.dialog_choose_application);
        // Always shows a chooser titled from dialog_choose_application rather than opening a
        // default handler.
        Intent chooserIntent = Intent.createChooser(
                new Intent(Intent.ACTION_VIEW, uri),
                dialogTitle
        );

        Logger.debug(Strings.builder("starting new activity: ").append(uri.getPath()).toString());
        context.startActivity(chooserIntent);
    }
}

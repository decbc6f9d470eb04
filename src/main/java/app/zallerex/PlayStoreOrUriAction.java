/*
 * Fallback for an intent URL that has no handler. If the parsed intent names a package, it opens
 * that package's Play Store details page through a market URI; otherwise it reopens the original
 * URL through IntentHelper.openWithChooser. invoke returns Unit to satisfy ThunkFunction.
 */
package app.zallerex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.common.Strings;
import app.functions.ThunkFunction;
import logging.Logger;
import kotlin.Unit;

public final class PlayStoreOrUriAction implements ThunkFunction {
    public final Intent intent;
    public final Context context;
    public final String fallbackUrl;

    public PlayStoreOrUriAction(Intent intent, Context context, String url) {
        this.intent = intent;
        this.context = context;
        this.fallbackUrl = url;
    }

    @Override
    public final Object invoke() {
        Intent intent = this.intent;
        Context context = this.context;
        String fallbackUrl = this.fallbackUrl;
        String packageName = intent.getPackage();
        if (packageName != null && !packageName.isEmpty()) {
            Uri uri = Uri.parse("market://details?id=" + packageName).normalizeScheme();
            Logger.debug(Strings.builder("Opening Play Store: ").append(uri.toString()).toString());
            // A new task: the newer shell's intent handler passes the application context, which
            // starts an activity only in a new task (openIntentUrl sets the same flag).
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            Uri uri = Uri.parse(fallbackUrl);
            if (uri != null) {
                uri = uri.normalizeScheme();
                IntentHelper.openWithChooser(context, uri);
            }
        }

        return Unit.INSTANCE;
    }
}

/*
 * Static helpers for Android UI work: showing and hiding views and dialogs, colour state lists,
 * search view tints, colour and size values read from JSON, MIME-type checks and a coroutine
 * launch wrapper. The Runner handles login and logout replies. It stores or removes an authority's
 * logout URL in preferences and sets or drops its app-lock timeout, then runs the caller's block.
 * The runner and apiSequencer fields are the same Runner instance, and execute only forwards to
 * process. UiScheduler posts every task through one handler on the main looper.
 */
package util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

import api.sequencer.LoginApiResponse;
import app.binding.BindingComponent;
import app.binding.ViewModelListAdapter;
import app.config.AppConfig;
import app.content.PipelineState;
import content.pipeline.ExtendedPipelineContext;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import style.ThemeColors;
import welbemex.kurogo.applock.AppLock;
import welbemex.kurogo.compat.LegacyAppLock;

/** Static helpers for views, dialogs, theme values and content types. */
public final class ViewUtils {
    /**
     * A single handler on the main looper is shared by all UiScheduler calls, so tasks run on the
     * main thread whichever thread schedules them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs tasks on the main thread after a delay in milliseconds. */
    public static final UiScheduler uiScheduler = new UiScheduler();

    /** Runs a block for a value on the calling thread. */
    public static final Runner runner = new Runner();

    /** Hands a parsed login reply on to the code waiting for it. */
    public static final Runner apiSequencer = runner;

    private ViewUtils() {
    }

    public static final class UiScheduler {
        public void schedule(long delayMillis, Function0<?> task) {
            // task::invoke adapts the Kotlin function to a Runnable and drops its return value;
            // the delay is counted by postDelayed from the time of the call.
            MAIN.postDelayed(task::invoke, delayMillis);
        }
    }

    /**
     * Holds no state, so the runner and apiSequencer fields can share one instance.
     */
    public static final class Runner {
        /** The newer shell's handling of a login API reply (handleLoginResponse): processed as the logout command's is. */
        public <T> void execute(T value, Function0<Unit> block) {
            process(value, block);
        }

        /**
         * A login or logout reply first records its authority's logout API ("logout-token-<authority>")
         * and app-lock timeout, or drops them on logout; then block runs.
         */
        public <T> void process(T value, Function0<Unit> block) {
            // Only a LoginApiResponse with an authority touches storage; any other value,
            // including null, goes straight to the block.
            if (value instanceof LoginApiResponse && ((LoginApiResponse) value).getAuthority() != null) {
                LoginApiResponse reply = (LoginApiResponse) value;
                String authority = reply.getAuthority();
                AppLock appLock = LegacyAppLock.appLock();
                SharedPreferences.Editor editor = LegacyAppLock.preferences().edit();
                // Any action type other than 1 counts as a logout: the authority's stored logout
                // URL and lock timeout are both removed, whether or not the reply succeeded.
                if (!isLoginResponse(reply)) {
                    editor.remove("logout-token-" + authority);
                    appLock.removeAuthority(authority);
                } else if (reply.isSuccessful()) {
                    if (reply.getLogoutApiUrl() != null) {
                        editor.putString("logout-token-" + authority, reply.getLogoutApiUrl());
                    }
                    if (reply.getAppLockTimeoutSeconds() != null) {
                        appLock.setTimeout(authority, reply.getAppLockTimeoutSeconds());
                    }
                }
                // apply updates the in-memory preferences at once, so the block already sees the
                // new values even though the disk write finishes later.
                editor.apply();
            }
            // Runs in every case, on the calling thread, after any storage changes.
            block.invoke();
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
     */
    public static int toVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    public static int visibility(boolean visible) {
        return toVisibility(visible);
    }

    public static void showDialog(Dialog dialog) {
        // Null is ignored, and a dialog that is already showing is not shown again.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(DialogInterface dialog) {
        // A Dialog that is not showing is left alone; other DialogInterface types are dismissed
        // without this check, and null is ignored.
        if (dialog instanceof Dialog && !((Dialog) dialog).isShowing()) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void dismiss(Dialog dialog) {
        dismissDialog(dialog);
    }

    /** Pressed and selected states take the second colour. */
    public static ColorStateList colorStateList(int color, int pressedColor) {
        // ColorStateList picks the first state set that matches, so the empty set must stay last
        // as the fallback; a view that is pressed, selected or both gets pressedColor.
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{pressedColor, pressedColor, color});
    }

    /** True when the bar background is light, so its icons and text need dark tints. */
    public static boolean isLight(ThemeColors colors) {
        // Luminance runs from 0 to 1, so white gives 1.0 and returns true. Null colours give
        // false.
        return colors != null && ColorUtils.calculateLuminance(colors.backgroundColor) > 0.5;
    }

    @SuppressWarnings("unchecked")
    public static void setItems(RecyclerView recyclerView, List items) {
        // A null list becomes empty; the element cast is unchecked.
        List<BindingComponent> list = items == null ? Collections.emptyList() : (List<BindingComponent>) items;
        // An existing ViewModelListAdapter is reused and given the list through submitList. No
        // adapter, or one of another type, is replaced by a new one filled through setItems.
        if (recyclerView.getAdapter() instanceof ViewModelListAdapter) {
            ((ViewModelListAdapter) recyclerView.getAdapter()).submitList(list);
        } else {
            ViewModelListAdapter adapter = new ViewModelListAdapter();
            adapter.setItems(list);
            recyclerView.setAdapter(adapter);
        }
    }

    /** The list's rows: its bindings pass the view models of the rows (the user menu's headings and links). */
    public static void setDecorations(RecyclerView recyclerView, List items) {
        setItems(recyclerView, items);
    }

    public static void setSearchIconColor(SearchView searchView, int color) {
        // Both icons are looked up by their AppCompat ids and may be missing, so each one is
        // null-checked; SRC_IN paints the colour inside the icon's shape.
        ImageView icon = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
        if (icon != null) {
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        ImageView button = searchView.findViewById(androidx.appcompat.R.id.search_button);
        if (button != null) {
            button.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Tints the same icons as setSearchIconColor, plus the close button.
     */
    public static void setTintColor(SearchView searchView, int color) {
        setSearchIconColor(searchView, color);
        ImageView close = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        if (close != null) {
            close.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /** A "#rrggbb" (or any Color.parseColor form) string; otherwise the default. */
    public static int parseColor(JsonNode node, int defaultColor) {
        // A missing node or a JSON null gives the default.
        if (node == null || node.isNull()) {
            return defaultColor;
        }
        if (node.isInt()) {
            // An int node is taken as a packed colour value as it is.
            return node.intValue();
        }
        try {
            // The text is trimmed first, so " #ff0000 " gives opaque red; text Color.parseColor
            // rejects gives the default.
            return Color.parseColor(node.asText().trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** A number or "<n>px" in pixels, "<n>em" relative to baseSize; otherwise the default. */
    public static int parseDimension(JsonNode node, int defaultValue, int baseSize) {
        if (node == null || node.isNull()) {
            return defaultValue;
        }
        if (node.isNumber()) {
            // intValue truncates a numeric node, so 1.7 gives 1, while the text "1.7" is rounded
            // below to 2.
            return node.intValue();
        }
        String text = node.asText().trim().toLowerCase();
        try {
            // "1.5em" with baseSize 16 gives round(1.5 × 16) = 24; "12px" and "12" both give 12;
            // unparsable text such as "abc" gives the default.
            if (text.endsWith("em")) {
                return Math.round(Float.parseFloat(text.substring(0, text.length() - 2)) * baseSize);
            }
            if (text.endsWith("px")) {
                text = text.substring(0, text.length() - 2);
            }
            return Math.round(Float.parseFloat(text));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String basicCredentials(String user, String password, Charset charset) {
        // OkHttp builds the header value "Basic " plus the Base64 of "user:password", encoded with
        // the given charset.
        return okhttp3.Credentials.basic(user, password, charset);
    }

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Requires touch exploration, as a screen reader turns on, not just any enabled
        // accessibility service.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public static boolean isHtmlMimeType(String mimeType) {
        // startsWith lets parameters such as "text/html; charset=utf-8" still match; null gives
        // false.
        return mimeType != null && mimeType.toLowerCase().startsWith("text/html");
    }

    public static boolean isTextMimeType(String mimeType) {
        return mimeType != null && mimeType.toLowerCase().startsWith("text/");
    }

    public static boolean isMediaType(String mimeType) {
        // Unlike the text checks, there is no null guard, so callers must pass a non-null type.
        String type = mimeType.toLowerCase();
        return type.startsWith("audio/") || type.startsWith("video/") || type.startsWith("image/");
    }

    /** Types a WebView cannot show, which are saved as files instead. */
    public static boolean isDownloadType(String mimeType) {
        String type = mimeType.toLowerCase();
        // && binds tighter than ||, so text/calendar always counts. Among application types,
        // "application/pdf" is true, while "application/json" and "application/xhtml+xml" are
        // false.
        return type.startsWith("application/") && !type.startsWith("application/xhtml")
                && !type.startsWith("application/json") && !type.startsWith("application/javascript")
                || type.startsWith("text/calendar");
    }

    public static boolean isEmptyUrl(String url) {
        // A URL of only whitespace counts as empty.
        return url == null || url.trim().isEmpty();
    }

    public static boolean isLoginResponse(LoginApiResponse response) {
        // Action type 1 marks a login; process treats every other value as a logout.
        return response.getActionType() == 1;
    }

    public static ExtendedPipelineContext findPipelineContext(PipelineState state) {
        List<ExtendedPipelineContext> pipelines = state.getPipelines();
        int index = state.getActivePipelineIndex();
        // An index outside the list, such as -1 when no pipeline is active, gives null instead of
        // throwing.
        return index >= 0 && index < pipelines.size() ? pipelines.get(index) : null;
    }

    /** The user menu offers a close control on phone-sized screens, where it covers the page. */
    public static boolean canClose(Activity activity) {
        // Uses the smallest width, so the answer stays the same when the screen rotates.
        return activity.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static SharedPreferences getGlobalPreferences() {
        return AppConfig.getGlobalPrefs();
    }

    /** BuildersKt.launch with the defaults that bit 1 (context) and bit 2 (start) of mask select. */
    @SuppressWarnings("unchecked")
    public static Job launch(CoroutineScope scope, CoroutineContext context, int start, Function2 block, int mask) {
        // If mask bit 1 is set or the context is null, EmptyCoroutineContext is used. If bit 2 is
        // set, start is ignored for DEFAULT; otherwise start is an ordinal into
        // CoroutineStart.values(). Mask 3 gives the empty context with DEFAULT.
        CoroutineContext coroutineContext = (mask & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context;
        CoroutineStart coroutineStart = (mask & 2) != 0 ? CoroutineStart.DEFAULT : CoroutineStart.values()[start];
        return BuildersKt.launch(scope, coroutineContext, coroutineStart, block);
    }

    public static Job launch$default(CoroutineScope scope, CoroutineContext context, int start, Function2 block, int mask) {
        // Passes every argument through unchanged, so both entry points behave the same.
        return launch(scope, context, start, block, mask);
    }
}

/*
 * Holds the app's theme colors and sizes, starting from resource defaults with a base font size of
 * 16 and padding of 12, then overwritten key by key from a JSON node by applyStyles. Listeners
 * register through registerListener and are kept as weak references in a static list, so
 * registering does not keep them alive. After styles are applied, notifyListeners posts a
 * ThemeUpdateRunnable to a main-thread handler, which calls each listener still reachable.
 */
package app.site;

import util.ViewUtils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;

import edu.kean.keanmobile.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import welbemex.kurogo.application.KurogoApplication;

public final class SiteTheme {
    /**
     * Shared by all themes; cleared references are never removed, ThemeUpdateRunnable simply skips
     * them.
     */
    public static final ArrayList<WeakReference<SiteThemeListener>> listeners;
    /**
     * Bound to the main looper so listener callbacks run on the main thread.
     */
    public static final Handler handler;
    /**
     * navbarTextColor, navbarIconStyle and navbarTextSize get no default in the constructor, so
     * they stay 0, null and 0 until applyStyles sets them.
     */
    public int navbarTextColor;
    public String navbarIconStyle;
    public int navbarTextSize;
    public int navbarBackgroundColor;
    public int navmenuBackgroundColor;
    public int navmenuBorderColor;
    public int navmenuLinkColor;
    public int navmenuLinkSelectedColor;
    public int navmenuListBackgroundColor;
    public int navmenuTextColor;
    public int navmenuSecondaryTextColor;
    public int fullscreenLoaderBackgroundColor;
    public int fullscreenLoaderForegroundColor;
    public int bodyBackgroundColor;
    public int baseFontSize;
    public int standardPadding;

    public SiteTheme() {
        Resources resources = KurogoApplication.instance.getResources();
        this.navbarBackgroundColor = resources.getColor(R.color.defaultNavbarBackgroundColor);
        this.navmenuBackgroundColor = resources.getColor(R.color.defaultNavmenuBackgroundColor);
        this.navmenuBorderColor = resources.getColor(R.color.defaultNavmenuBorderColor);
        this.navmenuLinkColor = resources.getColor(R.color.defaultNavmenuLinkColor);
        this.navmenuLinkSelectedColor = resources.getColor(R.color.defaultNavmenuLinkSelectedColor);
        // The list background starts from the same resource as navmenuBackgroundColor.
        this.navmenuListBackgroundColor = resources.getColor(R.color.defaultNavmenuBackgroundColor);
        this.navmenuTextColor = resources.getColor(R.color.defaultNavmenuTextColor);
        this.navmenuSecondaryTextColor = resources.getColor(R.color.defaultNavmenuSecondaryTextColor);
        this.fullscreenLoaderBackgroundColor = resources.getColor(R.color.defaultFullScreenLoaderBackgroundColor);
        this.fullscreenLoaderForegroundColor = resources.getColor(R.color.boldBlack);
        this.bodyBackgroundColor = resources.getColor(R.color.bodyBackground);
        this.baseFontSize = 16;
        this.standardPadding = 12;
    }

    /**
     * A listener already in the list, compared by identity, is not added again; either way it is
     * called at once on the calling thread so it picks up the current theme.
     */
    public static void registerListener(SiteThemeListener listener) {
        WeakReference<SiteThemeListener> reference = new WeakReference<>(listener);
        for (WeakReference<SiteThemeListener> existing : listeners) {
            if (existing.get() == listener) {
                listener.onSiteThemeUpdated();
                return;
            }
        }
        listeners.add(reference);
        listener.onSiteThemeUpdated();
    }

    public final void applyStyles(JsonNode node) {
        Context context = KurogoApplication.instance;
        Resources resources = context.getResources();
        // Only body_background_color is read under styles, through findValue, which also matches
        // that key deeper in the subtree; every other key is read at the top level of node.
        JsonNode stylesNode = node.get("styles");
        JsonNode valueNode;
        if (stylesNode != null && !stylesNode.isNull()) {
            if ((valueNode = stylesNode.findValue("body_background_color")) != null && !valueNode.isNull()) {
                this.bodyBackgroundColor = ViewUtils.parseColor(valueNode, this.bodyBackgroundColor);
            }
        }

        // A key that is missing or JSON null leaves its field unchanged; the current value is also
        // passed to parseColor as its fallback.
        if ((valueNode = node.get("navbar_background_color")) != null && !valueNode.isNull()) {
            this.navbarBackgroundColor = ViewUtils.parseColor(valueNode, this.navbarBackgroundColor);
        }
        if ((valueNode = node.get("navbar_text_color")) != null && !valueNode.isNull()) {
            this.navbarTextColor = ViewUtils.parseColor(valueNode, this.navbarTextColor);
        }
        if ((valueNode = node.get("navbar_icon_style")) != null && !valueNode.isNull()) {
            this.navbarIconStyle = valueNode.asText("light");
        }

        if ((valueNode = node.get("navmenu_background_color")) != null && !valueNode.isNull()) {
            this.navmenuBackgroundColor = ViewUtils.parseColor(valueNode, this.navmenuBackgroundColor);
        }
        if ((valueNode = node.get("navmenu_border_color")) != null && !valueNode.isNull()) {
            this.navmenuBorderColor = ViewUtils.parseColor(valueNode, this.navmenuBorderColor);
        }
        if ((valueNode = node.get("navmenu_footer_text_color")) != null && valueNode.isNull()) {
            ViewUtils.parseColor(valueNode, 0);
        }
        if ((valueNode = node.get("navmenu_link_color")) != null && !valueNode.isNull()) {
            this.navmenuLinkColor = ViewUtils.parseColor(valueNode, this.navmenuLinkColor);
        }
        if ((valueNode = node.get("navmenu_link_selected_color")) != null && !valueNode.isNull()) {
            this.navmenuLinkSelectedColor = ViewUtils.parseColor(valueNode, this.navmenuLinkSelectedColor);
        }
        if ((valueNode = node.get("navmenu_list_background_color")) != null && !valueNode.isNull()) {
            this.navmenuListBackgroundColor = ViewUtils.parseColor(valueNode, this.navmenuListBackgroundColor);
        }
        if ((valueNode = node.get("navmenu_text_color")) != null && !valueNode.isNull()) {
            this.navmenuTextColor = ViewUtils.parseColor(valueNode, this.navmenuTextColor);
        }
        if ((valueNode = node.get("navmenu_secondary_text_color")) != null && !valueNode.isNull()) {
            this.navmenuSecondaryTextColor = ViewUtils.parseColor(valueNode, this.navmenuSecondaryTextColor);
        }
        if ((valueNode = node.get("fullscreen_loader_background_color")) != null && !valueNode.isNull()) {
            this.fullscreenLoaderBackgroundColor = ViewUtils.parseColor(valueNode, this.fullscreenLoaderBackgroundColor);
        }
        if ((valueNode = node.get("fullscreen_loader_foreground_color")) != null && !valueNode.isNull()) {
            this.fullscreenLoaderForegroundColor = ViewUtils.parseColor(valueNode, this.fullscreenLoaderForegroundColor);
        }

        // base_font_size is parsed before standard_padding and navbar_text_size because both pass
        // baseFontSize to parseDimension; moving it later would make them use the old base.
        if ((valueNode = node.get("base_font_size")) != null && !valueNode.isNull()) {
            int baseFontSize = this.baseFontSize;
            this.baseFontSize = ViewUtils.parseDimension(valueNode, baseFontSize, baseFontSize);
        }
        if ((valueNode = node.get("standard_padding")) != null && !valueNode.isNull()) {
            this.standardPadding = ViewUtils.parseDimension(valueNode, this.standardPadding, this.baseFontSize);
        }
        if ((valueNode = node.get("navbar_text_size")) != null && !valueNode.isNull()) {
            this.navbarTextSize = ViewUtils.parseDimension(valueNode, this.navbarTextSize, this.baseFontSize);
        }

    }

    /**
     * Posts only when something has registered, counting cleared references; callbacks arrive
     * later on the main thread, not during this call.
     */
    public final void notifyListeners() {
        if (listeners.size() > 0) {
            handler.post(new ThemeUpdateRunnable());
        }

    }

    /**
     * Case-insensitive match on dark, so Dark or DARK give true while null or any other value
     * gives false; Locale.ENGLISH keeps the lowercasing independent of the device locale.
     */
    public final boolean isDarkIconStyle() {
        String iconStyle = this.navbarIconStyle;
        return iconStyle != null && iconStyle.toLowerCase(Locale.ENGLISH).equals("dark");
    }

    static {
        listeners = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Called on registration and after each notifyListeners.
     */
    public interface SiteThemeListener {
        void onSiteThemeUpdated();
    }
}

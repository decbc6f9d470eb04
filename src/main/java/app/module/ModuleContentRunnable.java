/*
 * Applies a menu model, optional search settings, theme colors, a search hint and an optional
 * footer to a KurogoActivity's navigation drawer in one pass. It adjusts the toolbar from the
 * menu, creates or reuses the search view as a list header and themes it, then creates, reuses or
 * hides the footer. After that it loads the menu icon, sets a new MenuAdapter, turns on the drawer
 * indicator and unlocks the drawer. Header and footer views are cached on the activity, so
 * repeated runs reuse them instead of adding duplicates. Any exception, checked ones included,
 * leaves run unchanged.
 */
package app.module;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.browser2.MenuAdapter;
import checks.Assertions;
import app.compat.DrawerToggle;
import app.config.AppConfig;
import app.footer.FooterInfo;
import app.functions.ThunkFunction;
import imageloader.ImageLoader;
import imageloader.RequestBuilder;
import app.renvitro.RenviTroImpl;
import app.zallerex.UrlInterceptWebViewClient;
import app.menu.MenuModel;
import app.search.SearchInfo;
import app.site.SiteTheme;
import util.ViewUtils;
import app.urls.AppLinks;

import edu.kean.keanmobile.R;

import java.util.Objects;

import welbemex.kurogo.activity.KurogoActivity;

public final class ModuleContentRunnable implements Runnable {
    public final KurogoActivity activity;
    public final MenuModel toolbarState;
    public final SearchInfo searchInfo;
    public final SiteTheme themeColors;
    public final SpannableStringBuilder searchHint;
    public final FooterInfo footerInfo;

    public ModuleContentRunnable(KurogoActivity kurogoActivity, MenuModel menuModel, SearchInfo searchInfo, SiteTheme siteTheme, SpannableStringBuilder spannableStringBuilder, FooterInfo footerInfo) {
        this.activity = kurogoActivity;
        this.toolbarState = menuModel;
        this.searchInfo = searchInfo;
        this.themeColors = siteTheme;
        this.searchHint = spannableStringBuilder;
        this.footerInfo = footerInfo;
    }

    @Override
    public final void run() {
        try {
            RenviTroImpl renviTro;
            KurogoActivity activity = this.activity;
            MenuModel menuModel = this.toolbarState;
            SearchInfo searchInfo = this.searchInfo;
            final SiteTheme siteTheme = this.themeColors;
            final SpannableStringBuilder spannableStringBuilder = this.searchHint;
            FooterInfo footerInfo = this.footerInfo;
            Objects.requireNonNull(activity);
            if (menuModel.getItems().isEmpty()) {
                activity.getToolbar().v();
            } else {
                activity.getToolbar().w();
            }
            // The navigation content description is set only when there is a title and the toolbar
            // exists; otherwise the previous description stays.
            if (!TextUtils.isEmpty(menuModel.getTitle())) {
                Toolbar toolbar = activity.toolbar;
                if (toolbar != null) {
                    toolbar.setNavigationContentDescription(menuModel.getTitle());
                }
            }
            if (searchInfo != null) {
                // A new search view is inflated only when none is cached or the list has no
                // header; otherwise the cached one is just rethemed, so the header is added at
                // most once per list.
                if (activity.searchView == null || activity.menuListView.getHeaderViewsCount() < 1) {
                    SearchView searchView = (SearchView) LayoutInflater.from(activity).inflate(R.layout.navmenu_search_view, null);
                    activity.searchView = searchView;
                    activity.menuListView.addHeaderView(searchView);
                }
                // Every search widget takes the menu text color on the menu background, so text,
                // hint, close icon and tint all match the drawer.
                ViewUtils.setTintColor(activity.searchView, siteTheme.navmenuTextColor);
                ((EditText) activity.searchView.findViewById(R.id.search_src_text)).setBackgroundColor(siteTheme.navmenuBackgroundColor);
                ((EditText) activity.searchView.findViewById(R.id.search_src_text)).setTextColor(siteTheme.navmenuTextColor);
                Drawable drawable = ((ImageView) activity.searchView.findViewById(R.id.search_close_btn)).getDrawable();
                int tintColor = siteTheme.navmenuTextColor;
                PorterDuff.Mode mode = PorterDuff.Mode.MULTIPLY;
                // MULTIPLY tints the close icon's pixels with the menu text color while keeping
                // its shape and transparency.
                drawable.setColorFilter(new PorterDuffColorFilter(tintColor, mode));
                ((EditText) activity.searchView.findViewById(R.id.search_src_text)).setHintTextColor(siteTheme.navmenuTextColor);
                ((EditText) activity.searchView.findViewById(R.id.search_src_text)).setTextSize(siteTheme.baseFontSize);
                activity.searchView.setBackground(new ColorDrawable(siteTheme.navmenuBackgroundColor));
                // The span runs from 0 to the hint's length, so the builder must hold at least
                // that many characters or setSpan throws IndexOutOfBoundsException;
                // searchInfo.hint must also be a String.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(0), 0, ((String) searchInfo.hint).length(), 33);
                activity.searchView.setQueryHint(spannableStringBuilder);
                // A fresh listener bound to the current searchInfo replaces the one set by any
                // earlier run.
                activity.searchView.setOnQueryTextListener(new ModuleSearchListener(activity, searchInfo));
                activity.searchView.setVisibility(View.VISIBLE);
            } else if (activity.menuListView.getHeaderViewsCount() > 0) {
                // With no search info, an existing header is only hidden, not removed, so a later
                // run with search info can show it again.
                activity.searchView.setVisibility(View.GONE);
            }
            // The footer counts as empty when it is null or both its html and text are empty; a
            // cached footer is then hidden.
            if (footerInfo == null || (TextUtils.isEmpty((String) footerInfo.html) && TextUtils.isEmpty((String) footerInfo.text))) {
                View hiddenFooter = activity.footerView;
                if (hiddenFooter != null) {
                    hiddenFooter.setVisibility(View.GONE);
                }
            } else {
                View existingFooter = activity.footerView;
                // The footer view is built only when none is cached or the list has no footer; an
                // attached footer is just made visible again, and a later run's html, text or link
                // does not change it.
                if (existingFooter == null || activity.menuListView.getFooterViewsCount() < 1) {
                    // Empty text selects the html layout, a WebView loading footerInfo.html
                    // against the app URL; otherwise the footer is a TextView showing the text.
                    if (TextUtils.isEmpty((String) footerInfo.text)) {
                        activity.footerView = LayoutInflater.from(activity).inflate(R.layout.navmenu_footer, null);
                        // Settings and the client are applied before loadDataWithBaseURL so the
                        // first load already uses no cache, the app's user agent and the
                        // intercepting client.
                        activity.footerView.setClickable(false);
                        ((WebView) activity.footerView).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        ((WebView) activity.footerView).getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        ((WebView) activity.footerView).getSettings().setUserAgentString(AppConfig.getUserAgent());
                        ((WebView) activity.footerView).getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                        ((WebView) activity.footerView).setWebViewClient(new UrlInterceptWebViewClient());
                        ((WebView) activity.footerView).loadDataWithBaseURL(AppConfig.getAppUrl(), (String) footerInfo.html, "text/html", "utf-8", null);
                        activity.footerView.setBackgroundColor(siteTheme.navmenuBackgroundColor);
                        // Height is in dp. At density 2.0, a height of 50 gives 100 px.
                        int footerHeight = Float.valueOf(activity.getResources().getDisplayMetrics().density * footerInfo.height).intValue();
                        // AbsListView layout params are used because the footer is a row of the
                        // menu list, spanning its full width.
                        activity.footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight));
                    } else {
                        activity.footerView = LayoutInflater.from(activity).inflate(R.layout.navmenu_new_footer, null);
                        // A footer link makes the TextView clickable in the menu text color;
                        // without one it gets color 0 and stays unclickable.
                        if (!TextUtils.isEmpty((String) footerInfo.link)) {
                            ((TextView) activity.footerView).setTextColor(siteTheme.navmenuTextColor);
                            activity.footerView.setClickable(true);
                            View linkView = activity.footerView;
                            String link = (String) footerInfo.link;
                            ThunkFunction appUrl = AppLinks.appUrl;
                            // AppLinks must have both appUrl and baseUrl set before a link footer
                            // is built; otherwise an Exception is thrown and leaves run through
                            // rethrow.
                            boolean initialized = false;
                            if (appUrl != null && AppLinks.baseUrl != null) {
                                initialized = true;
                            }
                            if (initialized) {
                                // link was checked non-empty above, so this branch always builds a
                                // RenviTroImpl from the link and the three AppLinks thunks; a
                                // missing applicationId throws through throwUninitializedProperty.
                                if (link != null) {
                                    if (appUrl == null) {
                                        Assertions.throwUninitializedProperty("getAppUrl");
                                        throw null;
                                    }
                                    ThunkFunction baseUrl = AppLinks.baseUrl;
                                    if (baseUrl == null) {
                                        Assertions.throwUninitializedProperty("getBaseUrl");
                                        throw null;
                                    }
                                    ThunkFunction applicationId = AppLinks.applicationId;
                                    if (applicationId != null) {
                                        renviTro = new RenviTroImpl(link, appUrl, baseUrl, applicationId);
                                    } else {
                                        Assertions.throwUninitializedProperty("getApplicationId");
                                        throw null;
                                    }
                                } else {
                                    renviTro = null;
                                }
                                // The RenviTroImpl is stored as the view's tag before the click
                                // listener with code 0 is attached.
                                linkView.setTag(renviTro);
                                activity.footerView.setOnClickListener(new MultiTaskClickListener(activity, 0));
                            } else {
                                throw new Exception("RenviTroCreator.init() must be called before calling create()");
                            }
                        } else {
                            ((TextView) activity.footerView).setTextColor(0);
                            activity.footerView.setClickable(false);
                        }
                        ((TextView) activity.footerView).setText(Html.fromHtml((String) footerInfo.text, Html.FROM_HTML_MODE_COMPACT));
                    }
                    // The footer joins the list only once it is fully set up; later runs find it
                    // through getFooterViewsCount.
                    activity.menuListView.addFooterView(activity.footerView);
                } else {
                    existingFooter.setVisibility(View.VISIBLE);
                }
            }
            // The icon is loaded only when the theme has no navbar icon style, resized to a 44 dp
            // square, so at density 2.0 the request is 88 by 88 px.
            if (siteTheme.navbarIconStyle == null) {
                int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44.0f, activity.getResources().getDisplayMetrics());
                RequestBuilder request = ImageLoader.get().load(menuModel.getIcon().toUrlString());
                request.builder.resize(iconSize, iconSize);
                request.loadIntoTarget(activity.menuIconView);
            }
            // A new adapter is set on every run so the list always shows the current menu model.
            activity.menuListView.setAdapter(new MenuAdapter(menuModel, true));
            DrawerToggle drawerToggle = activity.drawerToggle;
            // The drawer indicator is turned on only if it is off; its description follows whether
            // the start drawer is open at that moment.
            if (true != drawerToggle.drawerIndicatorEnabled) {
                drawerToggle.setActionBarUpIndicator(drawerToggle.slider, drawerToggle.drawerLayout.isDrawerOpen(androidx.core.view.GravityCompat.START) ? drawerToggle.closeDrawerDescription : drawerToggle.openDrawerDescription);
                drawerToggle.drawerIndicatorEnabled = true;
            }
            // Invalidating the options menu makes the action bar rebuild its items for the new
            // menu state.
            activity.supportInvalidateOptionsMenu();
            // The drawer is unlocked after the menu is populated.
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            if (activity.searchView != null) {
                Resources.Theme theme = activity.getTheme();
                int[] attrs = new int[1];
                // android.R.attr.actionBarSize
                attrs[0] = 16843499;
                // The theme gives the size in pixels, with 0 as the default when the attribute is
                // missing; the search view is then at least that tall.
                int dimension = (int) theme.obtainStyledAttributes(attrs).getDimension(0, 0.0f);
                activity.searchView.setMinimumHeight(dimension);
            }
        } catch (Throwable thrown) {
            // Checked exceptions, such as the one for uninitialized links, pass out of run
            // unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The RuntimeException return type only lets callers write throw rethrow(...); the method
        // itself always throws the given Throwable as is.
        throw (T) thrown;
    }
}

/*
 * Base activity that hosts a side navigation drawer, a user menu popup anchored in the toolbar and
 * a bottom loading snackbar, and restyles them when the site theme or menus change. onCreate picks
 * the layout, finds the drawer views, hides the toolbar and wires the drawer toggle; the
 * KurogoSite listener callbacks then build the drawer content and the popup. The user menu model
 * is stored as the tag of the anchor view and the loaded profile bitmap as a tag of drawerLayout,
 * and onPrepareOptionsMenu reads both back to label and draw the menu item. When a menu is
 * missing, a background task requests it.
 */
package welbemex.kurogo.activity;

import android.app.ActivityManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.auth.MenuRequest;
import app.auth.NavigationRequest;
import app.browser2.MenuAdapter;
import app.browser2.UserMenuAdapter;
import app.config.AppConfig;
import app.config.ConfigAction;
import app.header.MenuHeader;
import app.renvitro.BridgeMessage;
import app.zallerex.AnalyticsTracker;
import logging.Logger;
import app.menu.MenuModel;
import app.module.DownloadToastRunnable;
import app.module.ModuleBaseActivity;
import app.module.ModuleContentRunnable;
import app.module.MultiActionRunnable;
import app.navigation.NavigationAdapter;
import app.site.KurogoSite;
import app.site.SiteTheme;
import app.ui.snackbar.CustomSnackbar;
import util.ViewUtils;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import edu.kean.keanmobile.R;

import welbemex.kurogo.application.KurogoApplication;
import welbemex.kurogo.views.Toolbar;

import imageloader.TargetAdapter;
import imageloader.ImageLoader;

/**
 * This activity supports a Side menu aka NavigationMenu.  It lets you navigate from one place to another.
 */
public abstract class NavigationMenuActivity extends ModuleBaseActivity implements KurogoSite.MenuListener, SiteTheme.SiteThemeListener {

    public static final String TAG = "a";

    /**
     * Width in dp; setupUserMenu multiplies it by the display density, so a density of 2.0 gives a
     * popup 560 pixels wide.
     */
    public static final float MENU_WIDTH = 280.0F;
    /**
     * Read by both menu update callbacks: when set on a ModuleActivity, the first non-null update
     * clears it and posts a refresh of the activity's menus.
     */
    public boolean userMenuPending = false;
    public DrawerLayout drawerLayout;
    public View leftDrawer;
    public ListView leftDrawerList;
    public Toolbar toolbar;
    public CustomSnackbar snackbar;
    public Bundle extras;
    /**
     * Used as both width and height when resizing the profile image, so the loaded picture matches
     * the legacy placeholder icon.
     */
    public int menuIconHeight;
    public SearchView searchView;

    /**
     * Created on the first non-null user menu handled by setupUserMenu and dropped again when that
     * method receives null.
     */
    public ListPopupWindow userMenuPopup;
    public c.NavigationDrawerToggle drawerToggle;
    public View footerView;
    public MenuItem userMenuItem;

    public abstract void menuClick(View view);

    public abstract void runSearch(BridgeMessage url);

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        menuIconHeight =
                getResources().getDrawable(R.drawable.menu_user_legacy).getIntrinsicHeight();

        extras = getIntent().getExtras();
        // A layout passed as this extra must still provide drawer_layout, left_drawer,
        // left_drawer_list and left_drawer_empty, since those lookups are used without null
        // checks; only the toolbar is checked.
        if (extras != null && extras.containsKey("LayoutResource")) {
            setContentView(extras.getInt("LayoutResource"));
            Logger.info("reading layout extra in menu activity");
        } else {
            setContentView(R.layout.activity_module);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        leftDrawer = findViewById(R.id.left_drawer);
        leftDrawerList = (ListView) findViewById(R.id.left_drawer_list);
        leftDrawerList.setEmptyView(findViewById(R.id.left_drawer_empty));

        toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        if (toolbar != null) {
            // The toolbar starts invisible and the action bar hidden; nothing in this class shows
            // them again.
            toolbar.setVisibility(View.INVISIBLE);
            setSupportActionBar(toolbar);   // Setting toolbar as the ActionBar with setSupportActionBar() call
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }

        // The toggle is built from drawerLayout and toolbar, so both must be assigned before this
        // call.
        setupDrawerToggle();

        drawerLayout.addDrawerListener(drawerToggle);
        // Locked closed, the drawer cannot be swiped open; nothing here unlocks it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_module_activity, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The result of super is ignored; the return value is decided below.
        super.onOptionsItemSelected(item);

        // For any item other than the profile entry, only the home button with the drawer
        // indicator enabled is consumed.
        if (item.getItemId() != R.id.menu_profile) {
            // the home button toggles the drawer
            if (item.getItemId() == android.R.id.home && drawerToggle.isDrawerIndicatorEnabled()) {
                drawerToggle.onOptionsItemSelected(item);
                return true;
            }
            return false;
        }

        if (item.getItemId() == R.id.menu_profile) {

            /*
             * if the main navigation drawer is open, then close it
             */
            if (drawerLayout.isDrawerOpen(leftDrawer)) {
                drawerLayout.closeDrawer(leftDrawer);
            }

            // The navigation menu is requested before the user menu, one request per tap, and in
            // both cases the popup is not shown on this tap.
            if (KurogoSite.getNavigationMenu() == null) {

                //If the user hasn't gotten the navigation menu yet, get it now
                FetchNavigationMenuTask task = new FetchNavigationMenuTask();
                task.execute();

                return false;

            } else if (KurogoSite.getUserMenu() == null) {

                //If the user hasn't gotten the user menu yet, get it now
                FetchUserMenuTask task = new FetchUserMenuTask();
                task.execute();

                return false;

            } else {

                /*
                 * show user popup menu
                 */
                if (userMenuPopup != null) {
                    userMenuPopup.show();

                    ListView listview = userMenuPopup.getListView();
                    if (listview != null) {

                        if (KurogoSite.getUserMenu() != null) {

                            /*
                             * set the content description of the popup list
                             */
                            MenuModel menu = KurogoSite.getUserMenu();
                            if (menu != null) {
                                listview.setContentDescription(menu.getTitle());
                            }

                            // The adapter is rebuilt from the current user menu each time the
                            // popup opens.
                            MenuAdapter menuListAdapter = new MenuAdapter(menu, false);
                            // With accessibility on, the list is wrapped so it gains an extra
                            // entry labelled with the close_menu string.
                            if (ViewUtils.isAccessibilityEnabled(this)) {

                                // adds a "close" entry to the popup list
                                ConfigAction linkAction = new ConfigAction(this, 2);
                                listview.setAdapter(new UserMenuAdapter(menuListAdapter, getString(R.string.close_menu), linkAction));

                            } else {
                                listview.setAdapter(menuListAdapter);
                            }

                            // Vertical padding comes from resources, while the horizontal padding
                            // is fixed at 4 pixels.
                            int menuPadding = getResources().getInteger(R.integer.menuPadding);
                            //left, top, right, bottom
                            listview.setPadding(4, menuPadding, 4, menuPadding);
                        }
                    }

                    userMenuPopup.show();

                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Opening the drawer requests the navigation menu when it is absent, otherwise it dismisses a
     * visible user popup or, if none is showing, rebuilds the options menu; closing always
     * rebuilds it so onPrepareOptionsMenu runs again.
     */
    public final void setupDrawerToggle() {

        drawerToggle = new c.NavigationDrawerToggle(this, drawerLayout, toolbar) {

            @Override
            public final void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);

                if (KurogoSite.getNavigationMenu() == null) {

                    //If the user hasn't gotten the navigation menu yet, get it now
                    FetchNavigationMenuTask task = new FetchNavigationMenuTask();
                    task.execute();

                } else {

                    boolean usermenupopupisVisible = (userMenuPopup != null && userMenuPopup.isShowing());

                    if (usermenupopupisVisible) {

                        //close the user menu when the drawer opens
                        userMenuPopup.dismiss();

                    } else {

                        supportInvalidateOptionsMenu();

                    }
                }
            }


            @Override
            public final void onDrawerClosed(View drawerView) {

                super.onDrawerClosed(drawerView);

                supportInvalidateOptionsMenu();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) {
            // Syncing after the restore makes the indicator match whether the drawer was left
            // open.
            drawerToggle.syncState();
        }

        // The theme may not be loaded yet; onSiteThemeUpdated updates the icon once it arrives.
        if (KurogoSite.getTheme() != null) {
            updateNavigationIcon(KurogoSite.getTheme());
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        /*
         * get the user menu item and set it up from the menu stored on the anchor
         */
        userMenuItem = menu.getItem(0);

        // The anchor only carries a tag after setupUserMenu has run, so its presence means the
        // user menu is ready.
        if (findViewById(R.id.anchor).getTag() != null) {

            MenuModel menu2 = (MenuModel) findViewById(R.id.anchor).getTag();
            // A null label falls back to the menu title for both the item title and its content
            // description.
            String label = menu2.getLabel();
            if (label == null) {
                label = menu2.getTitle();
            }
            userMenuItem.setEnabled(true);
            userMenuItem.setTitle(label);
            androidx.core.view.MenuItemCompat.setContentDescription(userMenuItem, label);

            // A profile bitmap stored by userMenuTarget takes priority over the theme's dark or
            // light default icon.
            if (drawerLayout.getTag(R.id.drawer_layout) != null) {
                userMenuItem.setIcon((Drawable) drawerLayout.getTag(R.id.drawer_layout));
            } else {

                SiteTheme theme = KurogoSite.getTheme();
                if (theme != null && theme.isDarkIconStyle()) {
                    userMenuItem.setIcon(R.drawable.menu_user_dark);
                } else {
                    userMenuItem.setIcon(R.drawable.menu_user);
                }
            }

            MenuItem userMenuItem1 = userMenuItem;
            if (userMenuItem1 != null) {

                if (userMenuItem1.getIcon() != null) {
                    userMenuItem.getIcon().invalidateSelf();
                }
            }

        } else if (KurogoSite.getNavigationMenu() == null) {

            userMenuItem.setEnabled(false);
            Logger.debug("Navigation menu data is null, disabling user menu");

        }

        if (leftDrawerList != null) {
            leftDrawerList.invalidate();
        }
        leftDrawer.invalidate();

        // Returning true keeps the menu displayed.
        return true;
    }

    /**
     * A dark icon style picks MultiActionRunnable, any other style or a null theme picks
     * DownloadToastRunnable, both posted to the UI thread with the current navigation icon;
     * nothing runs when the toolbar has no icon.
     */
    public final void updateNavigationIcon(final SiteTheme theme) {

        Drawable navIcon = getToolbar().getNavigationIcon();
        if (navIcon != null) {

            if (theme != null && theme.isDarkIconStyle()) {
                runOnUiThread(new MultiActionRunnable(navIcon, 0));
            } else {
                runOnUiThread(new DownloadToastRunnable(navIcon, 0));
            }
        }

        // Receives the theme even when it is null.
        AnalyticsTracker.themeUpdates.k(theme);
    }

    @Override
    public void finish() {
        super.finish();
        // Cancelling both image requests stops their callbacks from reaching views of a finished
        // activity.
        ImageLoader.get().cancelRequest(userMenuTarget);
        ImageLoader.get().cancelRequest(navigationIconTarget);
        KurogoSite.menuListeners.remove(this);
    }

    /**
     * called when the user menu has changed.
     *
     * @param menu
     */
    @Override
    public void userMenuUpdate(MenuModel menu) {

        Logger.debug("Updating the user menu");

        // A null menu is only logged, so the existing popup and item are kept.
        if (menu != null) {
            // The pending flag is shared with navigationMenuUpdate, so whichever non-null update
            // arrives first consumes it.
            if (userMenuPending && this instanceof ModuleActivity) {
                ModuleActivity activity = (ModuleActivity) this;
                userMenuPending = false;
                runOnUiThread(new UserMenuUpdateRunnable(activity));
            }
            setupUserMenu(menu);
            // Rebuilding the options menu lets onPrepareOptionsMenu pick up the new label and
            // icon.
            supportInvalidateOptionsMenu();

        } else {
            Logger.debug("userMenuUpdate received null data");
        }
    }

    @Override
    public void navigationMenuUpdate(MenuModel menu) {

        Logger.debug("Updating the navigation menu");

        if (menu != null) {

            if (userMenuPending && this instanceof ModuleActivity) {
                ModuleActivity activity = (ModuleActivity) this;
                userMenuPending = false;
                runOnUiThread(new NavigationUpdateRunnable(activity));
            }
            setupNavigationMenu(menu);
            supportInvalidateOptionsMenu();

        } else {
            Logger.debug("navigationMenuUpdate received null data");
        }
    }

    public void showBottomLoader() {
        showBottomLoader(BaseTransientBottomBar.LENGTH_INDEFINITE);
    }

    public void showBottomLoader(int duration) {
        // At most one loader is shown at a time; with the default indefinite duration it stays
        // until hideBottomLoader dismisses it.
        if (!isFinishing() && (snackbar == null || !snackbar.isShown())) {

            // The snackbar and its inflated loader layout are attached to content_frame.
            FrameLayout snackbarView = ((FrameLayout) findViewById(R.id.content_frame));
            View layout = LayoutInflater.from(snackbarView.getContext())
                    .inflate(R.layout.snackbar_loader, snackbarView, false);

            snackbar = new CustomSnackbar(snackbarView, layout, new CustomSnackbar.LoadingAnimationCallback(layout));
            snackbar.setDuration(duration);

            snackbar.getView().setPadding(0, 0, 0, 0);
            snackbar.show();

        } else {
            Logger.debug("skip show loader");
        }
    }

    public void hideBottomLoader() {

        if (isFinishing()) {
            Logger.debug("skip hide loader");
            return;
        }

        // The current fragment's menus are refreshed even when no loader is showing.
        if (this instanceof ModuleActivity) {

            Fragment currentFragment = ((ModuleActivity) this).getCurrentFragment();
            if (currentFragment != null && currentFragment.isAdded()) {

                ((ModuleActivity) this).updateMenus();

            }
        }

        if (snackbar == null) {
            Logger.debug("skip hide loader");
            return;
        }

        if (snackbar.isShown()) {//is showing
            Logger.debug("hide bottom loader");
            snackbar.dismiss();

        } else {
            Logger.debug("skip hide loader");
        }
    }

    /**
     * Drawer items carry no plain tag and keep their message under the left_drawer_list key, so an
     * untagged view closes the drawer; a tagged view comes from the popup, which must exist here
     * and is dismissed.
     */
    public BridgeMessage getMenuTagRenviTro(View listview) {
        if (listview.getTag() == null) {

            /*
             * items of the navigation drawer keep their url under the left_drawer_list key
             */
            drawerLayout.closeDrawer(leftDrawer);
            return (BridgeMessage) listview.getTag(R.id.left_drawer_list);

        } else {

            userMenuPopup.dismiss();
            return (BridgeMessage) listview.getTag();
        }
    }

    /**
     * FetchUserMenuTask AsyncTask
     */
    public static final class FetchUserMenuTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // In legacy mode a MenuRequest names the menu it wants; otherwise both tasks send the
            // same NavigationRequest. Either request is sent off the UI thread.
            if (AppConfig.isLegacyNavigation()) {
                new MenuRequest("user").sendRequest();
                Logger.debug("Fetch user menu");
            } else {
                new NavigationRequest().sendRequest();
                Logger.debug("Fetch legacy navigation menu");
            }

            return null;

        }
    }


    /**
     * FetchNavigationMenuTask AsyncTask
     */
    public static final class FetchNavigationMenuTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            if (AppConfig.isLegacyNavigation()) {
                new MenuRequest("navigation").sendRequest();
                Logger.debug("Fetch navigation menu");
            } else {
                new NavigationRequest().sendRequest();
                Logger.debug("Fetch legacy navigation menu");
            }

            return null;

        }
    }

    /*
     * getSnackbar
     *
     * @return
     */
    public CustomSnackbar getSnackbar() {
        return snackbar;
    }


    /**
     * isLoadingNow
     *
     * @return
     */
    public boolean isLoadingNow() {
        // True only while the loader snackbar is on screen.
        return getSnackbar() != null && getSnackbar().isShown();
    }

    /**
     * On success the c override wraps the bitmap, stores it on drawerLayout under the
     * drawer_layout key and rebuilds the options menu so the icon is applied; a does nothing and b
     * only logs.
     */
    public final TargetAdapter userMenuTarget = new TargetAdapter() {
        @Override
        public final void c(final Bitmap bitmap, ImageLoader.LoadedFrom loadedFrom) {
            drawerLayout.setTag(R.id.drawer_layout, new BitmapDrawable(getResources(), bitmap));
            supportInvalidateOptionsMenu();
        }

        @Override
        public final void a(Drawable errorDrawable) {
        }

        @Override
        public final void b() {
            Logger.error("picasso profile usermenu callback fail");
        }
    };

    /**
     * The c override replaces the toolbar's navigation icon with the loaded bitmap; finish()
     * cancels any request still pending for it.
     */
    public final TargetAdapter navigationIconTarget = new TargetAdapter() {

        @Override
        public final void a(Drawable errorDrawable) {
        }

        @Override
        public final void b() {
            Logger.error("picasso profile navtarget callback fail");
        }

        @Override
        public final void c(final Bitmap bitmap, ImageLoader.LoadedFrom loadedFrom) {
            toolbar.setNavigationIcon(new BitmapDrawable(getResources(), bitmap));
        }
    };


    public void setupUserMenu(final MenuModel menu) {

        // Before initialization the menu is not kept, so a later update call is needed to build
        // the popup.
        if (!KurogoApplication.initialized) {
            Logger.info("setupUserMenu(), returning because Hello is not complete");
            return;
        }

        Logger.info("setupUserMenu(), Hello is complete, setting up menu");

        if (menu != null) {

            Logger.debug("Setting up user menu");

            final Drawable background = getResources().getDrawable(R.drawable.bg_usermenu);

            if (KurogoSite.getTheme() != null) {
                // The background is tinted by multiplying it with the theme's list color.
                background.setColorFilter(new PorterDuffColorFilter(KurogoSite.getTheme().navmenuListBackgroundColor, PorterDuff.Mode.MULTIPLY));
            }

            final float width = MENU_WIDTH * getResources().getDisplayMetrics().density;

            // All view work, including the image load and the popup, is posted to the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public final void run() {

                    // load the profile image into the user menu icon
                    imageloader.RequestBuilder pro = ImageLoader.get().load(menu.getProfile().getImageUrl());
                    int dimension = menuIconHeight;
                    pro.builder.resize(dimension, dimension);
                    pro.placeholderResId = R.drawable.menu_user_legacy;
                    pro.loadIntoTarget(userMenuTarget);

                    // The popup is built only once, so its anchor and width stay fixed, while
                    // later calls only refresh the background and the anchor tag.
                    if (userMenuPopup == null) {
                        userMenuPopup = new ListPopupWindow(NavigationMenuActivity.this, null, R.attr.listPopupWindowStyle, 0);

                        userMenuPopup.setModal(true);
                        userMenuPopup.setAnchorView(findViewById(R.id.anchor));
                        userMenuPopup.setWidth((int) width);
                    }

                    if (userMenuItem != null) {
                        String label = menu.getLabel();
                        if (label == null) {
                            label = menu.getTitle();
                        }
                        userMenuItem.setTitle(label);
                        androidx.core.view.MenuItemCompat.setContentDescription(userMenuItem, label);
                    }

                    userMenuPopup.setBackgroundDrawable(background);

                    // This tag is what onPrepareOptionsMenu reads back to label the user menu
                    // item.
                    findViewById(R.id.anchor).setTag(menu);

                }
            });
        } else {
            // Only the reference is cleared; a popup already on screen is not dismissed here.
            if (userMenuPopup != null) {
                userMenuPopup = null;
            }
        }
    }


    public void setupNavigationMenu(MenuModel menu) {

        Logger.debug("Setting up navigation menu");

        if (!KurogoApplication.initialized) {
            Logger.info("setupNavigationMenu(), returning because Hello is not complete");
            return;
        }

        Logger.info("setupNavigationMenu(), Hello is complete, setting up menu");

        final SiteTheme theme = KurogoSite.getTheme();

        // Without a theme the drawer is left as it is; onSiteThemeUpdated calls
        // navigationMenuUpdate again once a theme exists.
        if (theme == null) {
            Logger.warn("no theme, need to wait for the theme");
            return;
        }

        /*
         * set the menu items
         */
        final NavigationAdapter listAdapter = menu.getNavigationAdapter();

        final MenuHeader headerModel = menu.getHeader();

        // The header's text is cast to String for the footer; with no header the footer is null.
        final SpannableStringBuilder footerShortHtml = headerModel != null ? new SpannableStringBuilder((String) headerModel.text) : null;

        // Casts this to KurogoActivity, so every subclass that receives a navigation menu must be
        // one.
        runOnUiThread(new ModuleContentRunnable((KurogoActivity) this, menu, headerModel, theme, footerShortHtml, listAdapter));

    }

    @Override
    public void onSiteThemeUpdated() {

        Logger.debug("Theme changed, updating app");

        final SiteTheme theme = KurogoSite.getTheme();

        updateNavigationIcon(theme);

        // Without a toolbar or a theme, only the navigation icon is updated.
        if (toolbar != null && theme != null) {

            toolbar.setTitleTextColor(theme.navbarTextColor);

            // A null title becomes an empty string in the task description, colored with the
            // navbar background.
            setTaskDescription(new ActivityManager.TaskDescription(getTitle() == null ? "" : getTitle().toString(), null, theme.navbarBackgroundColor));


            drawerLayout.setBackgroundColor(theme.navmenuListBackgroundColor);
            leftDrawer.setBackgroundColor(theme.navmenuListBackgroundColor);
            leftDrawerList.setBackgroundColor(theme.navmenuListBackgroundColor);

            // Re-running both update callbacks rebuilds the drawer and the user menu with the new
            // theme colors.
            if (KurogoSite.getNavigationMenu() != null) {
                navigationMenuUpdate(KurogoSite.getNavigationMenu());
            }

            if (KurogoSite.getUserMenu() != null) {
                userMenuUpdate(KurogoSite.getUserMenu());
            }

            if (userMenuPopup != null) {

                Drawable bg_usermenu = getResources().getDrawable(R.drawable.bg_usermenu);
                bg_usermenu.setColorFilter(new PorterDuffColorFilter(theme.navmenuListBackgroundColor, PorterDuff.Mode.MULTIPLY));
                userMenuPopup.setBackgroundDrawable(bg_usermenu);
            }

            // The toolbar redraw and the menu rebuild are posted to the UI thread so they run
            // after the changes above.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {

                    Logger.debug("Invalidating menus");

                    toolbar.invalidate();
                    supportInvalidateOptionsMenu();
                }
            });

        } else {

            Logger.warn("No action bar, no change");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarding the change lets the toggle refresh its state after a configuration change.
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);

        }
    }
}

package welbemex.kurogo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.drawerlayout.widget.DrawerLayout;

import bridge.BridgeLauncher;
import kotlinx.coroutines.CoroutineScope;

import app.renvitro.BridgeMessage;
import app.menu.MenuModel;
import app.renvitro.RenviTro;
import app.site.KurogoSite;
import app.site.SiteTheme;
import app.login.LoginState;
import app.urls.AppLinks;
import welbemex.kurogo.application.KurogoApplication;

/**
 * Base of the module activity: the drawer activity plus the theme and menu loading that runs
 * when the site is (re)loaded.
 */
public abstract class NavigationActivity extends KurogoActivity {

    public DrawerLayout drawer;
    public ListView listView;
    public final MenuController menuController = new MenuController();
    public View headerView;
    public Bundle intentExtras;
    public ListPopupWindow overflowPopup;
    /** Set when a menu update had to wait for both menus to load. */
    public boolean pendingMenuUpdate;
    public final LoginModel loginModel = new LoginModel();

    public abstract void runSearch(RenviTro url);

    /** Starts an activity whose result goes back to the handler under the request code. */
    public abstract void startActivityForHandler(Intent intent, BridgeLauncher handler, int requestCode);

    /** The scope navigation work runs in; it ends with the screen. */
    public abstract CoroutineScope getNavigationRoot();

    @Override
    public void runSearch(BridgeMessage url) {
        if (url instanceof RenviTro) {
            runSearch((RenviTro) url);
        } else {
            runSearch(new RenviTro(url.getUrl(), AppLinks.appUrl, AppLinks.baseUrl, AppLinks.applicationId));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawer = drawerLayout;
        listView = leftDrawerList;
        intentExtras = extras;
    }

    /** Applies the site theme to the toolbar, the drawer and the menus. */
    public void applyTheme(SiteTheme theme) {
        if (theme == null) {
            return;
        }
        if (toolbar != null) {
            toolbar.setBackgroundColor(theme.navbarBackgroundColor);
        }
        onSiteThemeUpdated();
    }

    /** Builds both menus from what KurogoSite holds now; a missing one is built on its update. */
    public void setupNavigation() {
        MenuModel navigationMenu = KurogoSite.getNavigationMenu();
        MenuModel userMenu = KurogoSite.getUserMenu();
        if (navigationMenu != null) {
            navigationMenuUpdate(navigationMenu);
        }
        if (userMenu != null) {
            userMenuUpdate(userMenu);
        }
        if (navigationMenu != null && userMenu != null) {
            pendingMenuUpdate = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);
        overflowPopup = userMenuPopup;
        return handled;
    }

    /** Redraws the menus after their data changed: the options menu and the drawer list. */
    public final class MenuController {
        public void refresh() {
            supportInvalidateOptionsMenu();
            ListAdapter adapter = listView != null ? listView.getAdapter() : null;
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof BaseAdapter) {
                ((BaseAdapter) adapter).notifyDataSetChanged();
            }
        }
    }

    /** The login side of the app graph, as a login return handled here reads it. */
    public static final class LoginModel {
        /** The same settings the other login paths hand to LoginResponseCallback. */
        public LoginState getLoginState() {
            return AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance).getLocationHolder()::isEnabled;
        }
    }

    /** Loads the stored site theme off the main thread; KurogoSite applies it once read. */
    public static final class ThemeLoadTask extends AsyncTask<Void, Void, SiteTheme> {
        @Override
        protected SiteTheme doInBackground(Void... params) {
            return KurogoSite.getTheme();
        }
    }

    /** Loads the stored navigation and user menus and hands them to the menu listeners. */
    public static final class MenuLoadTask extends AsyncTask<Void, Void, MenuModel[]> {
        @Override
        protected MenuModel[] doInBackground(Void... params) {
            return new MenuModel[] {KurogoSite.getNavigationMenu(), KurogoSite.getUserMenu()};
        }

        @Override
        protected void onPostExecute(MenuModel[] menus) {
            if (menus[0] != null) {
                KurogoSite.setNavigationMenu(menus[0]);
            }
            if (menus[1] != null) {
                KurogoSite.setUserMenu(menus[1]);
            }
        }
    }
}

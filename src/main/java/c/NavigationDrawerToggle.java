package c;

import android.app.Activity;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.compat.DrawerToggle;

import edu.kean.keanmobile.R;
import welbemex.kurogo.views.Toolbar;

/**
 * Drawer toggle of the navigation menu: a(View) runs when the drawer opens, d(View) when it
 * closes. e tells whether the drawer indicator is shown, f and g are the open and close
 * descriptions.
 */
public class NavigationDrawerToggle extends DrawerToggle {

    /** The action bar side of the toggle. */
    public final class Delegate {
        public void a(int descriptionResId) {
            if (toolbar != null) {
                toolbar.setNavigationContentDescription(descriptionResId);
            }
        }

        /** Reloads the up indicator after a configuration change. */
        public void e() {
            NavigationDrawerToggle.this.onConfigurationChanged(null);
        }
    }

    public final Delegate a = new Delegate();
    public boolean e = true;
    public final int f = R.string.open_menu;
    public final int g = R.string.close_menu;

    public NavigationDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar, R.string.open_menu, R.string.close_menu);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        a(drawerView);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        d(drawerView);
    }

    public void a(View drawerView) {
        super.onDrawerOpened(drawerView);
    }

    public void d(View drawerView) {
        super.onDrawerClosed(drawerView);
    }

    /** Moves the drawer arrow: 0 is the menu icon, 1 the arrow. */
    public final void f(float position) {
        getDrawerArrowDrawable().setProgress(position);
    }

    public final void g() {
        syncState();
    }

    /** Opens the start drawer, or closes it when open. */
    public final void h() {
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}

/*
 * An ActionBarDrawerToggle that keeps its constructor arguments and the drawer arrow drawable so
 * the toggle can reuse them. setActionBarUpIndicator puts an icon and its description on the
 * toolbar when there is one. Otherwise it uses the activity's support action bar.
 */
package app.compat;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The navigation drawer's icon in the action bar: the drawer arrow while the drawer indicator is
 * enabled, with the description of what tapping it does.
 */
public class DrawerToggle extends ActionBarDrawerToggle {
    public final Activity activity;
    public final DrawerLayout drawerLayout;
    public final Toolbar toolbar;
    public final DrawerArrowDrawable slider;
    /**
     * These are string resource ids, not text, and they are passed on as content descriptions.
     */
    public final int openDrawerDescription;
    public final int closeDrawerDescription;
    public boolean drawerIndicatorEnabled;

    public DrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerDescription, int closeDrawerDescription) {
        super(activity, drawerLayout, toolbar, openDrawerDescription, closeDrawerDescription);
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        // Read after super has run, so this is the drawable the superclass created.
        this.slider = getDrawerArrowDrawable();
        this.openDrawerDescription = openDrawerDescription;
        this.closeDrawerDescription = closeDrawerDescription;
    }

    /**
     * A toolbar takes precedence. Without one, only an AppCompatActivity that has a support action
     * bar gets the indicator; any other activity is left unchanged.
     */
    public void setActionBarUpIndicator(Drawable indicator, int contentDescription) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(indicator);
            toolbar.setNavigationContentDescription(contentDescription);
            return;
        }
        ActionBar actionBar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(indicator);
            actionBar.setHomeActionContentDescription(contentDescription);
        }
    }
}

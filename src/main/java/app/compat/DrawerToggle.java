package app.compat;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The navigation drawer's icon in the action bar: the drawer arrow while the drawer indicator is
 * enabled, with the description of what tapping it does.
 */
public final class DrawerToggle {
    public final AppCompatActivity activity;
    public final DrawerLayout drawerLayout;
    public final DrawerArrowDrawable slider;
    public final int openDrawerDescription;
    public final int closeDrawerDescription;
    public boolean drawerIndicatorEnabled;

    public DrawerToggle(AppCompatActivity activity, DrawerLayout drawerLayout, int openDrawerDescription, int closeDrawerDescription) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.slider = new DrawerArrowDrawable(activity);
        this.openDrawerDescription = openDrawerDescription;
        this.closeDrawerDescription = closeDrawerDescription;
    }

    public void setActionBarUpIndicator(Drawable indicator, int contentDescription) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(indicator);
            actionBar.setHomeActionContentDescription(contentDescription);
        }
    }
}

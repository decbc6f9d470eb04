/*
 * Sets a menu item's accessibility content description through MenuItemCompat's static helper.
 */
package app.ui.views;

import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

public final class MenuItemContentDesc {
    public static void setContentDescription(MenuItem item, CharSequence contentDescription) {
        MenuItemCompat.setContentDescription(item, contentDescription);
    }
}

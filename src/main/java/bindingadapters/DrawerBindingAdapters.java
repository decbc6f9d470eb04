package bindingadapters;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import callback.DrawerStateListener;

/** Binding adapters of the navigation drawer. */
public final class DrawerBindingAdapters {
    private DrawerBindingAdapters() {
    }

    public static void bindDrawerListener(DrawerLayout drawerLayout, DrawerStateListener listener) {
        drawerLayout.removeDrawerListener(listener);
        drawerLayout.addDrawerListener(listener);
    }

    /** Opens or closes the start drawer when it is not already in that state. */
    public static void bindDrawerOpen(DrawerLayout drawerLayout, boolean open) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START) == open) {
            return;
        }
        if (open) {
            drawerLayout.openDrawer(GravityCompat.START);
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }
}

package callback;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/** Reports the drawer opening and closing to the binding that shows the drawer state. */
public final class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {

    public interface Listener {
        void setDrawerOpen(boolean isDrawerOpen);
    }

    public final Listener listener;

    public DrawerStateListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        listener.setDrawerOpen(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        listener.setDrawerOpen(false);
    }
}

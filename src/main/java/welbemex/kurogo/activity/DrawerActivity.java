package welbemex.kurogo.activity;

import android.os.Bundle;
import android.view.View;

/** Drawer activity that exposes the drawer pane as {@code drawerView}. */
public abstract class DrawerActivity extends DialogActivity {

    public View drawerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerView = leftDrawer;
    }
}

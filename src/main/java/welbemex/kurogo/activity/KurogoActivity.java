package welbemex.kurogo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import imageloader.TargetAdapter;

/**
 * Drawer activity as the menu code sees it: the drawer list and pane, the target that loads the
 * navigation icon, and whether the menu waits for its data.
 */
public abstract class KurogoActivity extends DrawerActivity {

    public ListView menuListView;
    public View drawerPanel;
    public TargetAdapter menuIconView;
    public boolean showMenuPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuListView = leftDrawerList;
        drawerPanel = leftDrawer;
        menuIconView = navigationIconTarget;
    }
}

package welbemex.kurogo.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.ListPopupWindow;

/** Drawer activity whose user menu popup is reachable as {@code dialog}, so a menu entry can close it. */
public abstract class DialogActivity extends NavigationMenuActivity {

    public ListPopupWindow dialog;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);
        dialog = userMenuPopup;
        return handled;
    }
}

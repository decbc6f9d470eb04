/*
 * Activity that returns a chosen URL to the screen that started it. On create it registers itself
 * for menu and theme updates. A search result finishes it with result code 111 and the URL in the
 * url extra, while back finishes it with RESULT_CANCELED. showMenu shows or hides the action bar
 * and sets the drawer lock, and menu clicks go to MenuClickHandler with the RenviTro read from the
 * clicked view.
 */
package app.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.renvitro.BridgeMessage;

import logging.Logger;

import app.navigation.MenuClickHandler;

import app.site.KurogoSite;
import app.site.SiteTheme;

import welbemex.kurogo.activity.KurogoActivity;

public class PluginReturnActivity extends KurogoActivity {
    public static final String ORIGINAL_RENVITRO_INTENT_KEY = "originalRenviTro";
    public static final String TAG = "z7.h0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KurogoSite.addMenuListener(this);
        SiteTheme.registerListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED and closes the screen.
        setResult(RESULT_CANCELED);
        finish();
    }

    public void showMenu(boolean animated) {
        // Missing menu data only logs a warning and sets showMenuPending; the rest of the method
        // still runs.
        if (KurogoSite.getNavigationMenu() == null || KurogoSite.getUserMenu() == null) {
            Logger.warn("menu data is not ready");
            showMenuPending = true;
        }
        if (animated) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            // Animated shows leave the lock mode undefined. Non-animated ones lock the drawer closed.
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
        } else {
            supportInvalidateOptionsMenu();
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
    }

    @Override
    public void runSearch(BridgeMessage renviTro) {
        // renviTro must be non-null. Its URL string goes back to the caller under the "url" extra.
        Intent keytIntent = new Intent();
        keytIntent.putExtra("url", renviTro.toUrlString());
        // The caller must test for result code 111, not RESULT_OK, before reading the url extra.
        setResult(111, keytIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Logger.info("plugin returnToApp");
        finish();
    }

    @Override
    public void menuClick(View v) {
        MenuClickHandler.handle(this, super.getMenuTagRenviTro(v));
    }
}

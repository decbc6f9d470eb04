/*
 * Turns a JavaScript string result that holds a URL into navigation state on the visible
 * KgoFragment. The value arrives as a JSON string literal. The literal null is ignored; otherwise
 * the quotes are stripped and the escapes undone. The URL is then parsed with
 * KgoWebViewClient.createRenviTro. Its raw query becomes the fragment's last AJAX URL, and a
 * non-null query becomes its navigation parent. Nothing changes unless the activity is alive, its
 * current fragment is a KgoFragment and the URL is http or https.
 */
package app.web;

import android.webkit.URLUtil;
import android.webkit.ValueCallback;

import app.browser.BaseWebFragment;
import app.browser.KgoFragment;

import app.renvitro.RenviTroImpl;

import java.util.Objects;

import app.browser2.PageLoader;

import welbemex.kurogo.activity.ModuleActivity;

import logging.Logger;

public final class AjaxUrlCallback implements ValueCallback {
    public final ModuleWebViewClient2 client;

    @Override
    public void onReceiveValue(Object value) {
        ModuleWebViewClient2 client = this.client;
        String result = (String) value;
        Objects.requireNonNull(client);
        if (!result.equals("null")) {
            String url = result.substring(1, result.length() - 1).replace("\\\\", "\\").replace("\\\"", "\"");
            ModuleActivity moduleActivity = PageLoader.activityFrom(client.activityRef);
            if (moduleActivity != null) {
                BaseWebFragment fragment = moduleActivity.getCurrentFragment();
                if (fragment instanceof KgoFragment && URLUtil.isNetworkUrl(url)) {
                    try {
                        RenviTroImpl renviTro = KgoWebViewClient.createRenviTro(url);
                        if (renviTro != null) {
                            ((KgoFragment) fragment).setLastAjaxUrl(renviTro.getRawQuery());

                            // A null query leaves the fragment's existing navigation parent in
                            // place.
                            if (renviTro.getQuery() != null) {
                                String referrer = renviTro.getQuery();
                                ((KgoFragment) fragment).setNavigationParent(referrer);
                            }
                            Logger.a("updateCurrentURL: Last accessed AJAX URL: " + renviTro.getRawQuery() +
                                    " | Navigation parent: " + ((KgoFragment) fragment).navigationParent);
                        }
                    } catch (Exception e) {
                        // Parse failures are only logged, including createRenviTro's
                        // uninitialised-state exception.
                        Logger.a("Uri exception: " + e);
                    }
                }
            }
        }
    }

    public AjaxUrlCallback(ModuleWebViewClient2 client) {
        this.client = client;
    }
}

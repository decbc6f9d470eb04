/*
 * Turns a submitted search query into navigation from a KurogoActivity's drawer. On a non-empty
 * query it closes the drawer panel, appends the query to searchInfo.url under
 * searchInfo.queryParameter, wraps the result with the AppLinks thunks in a RenviTroImpl and
 * passes it to runSearch. Null or empty queries return false and do nothing, and text changes are
 * never handled here.
 */
package app.module;

import android.net.Uri;

import androidx.appcompat.widget.SearchView;

import checks.Assertions;
import app.functions.ThunkFunction;
import app.renvitro.RenviTroImpl;
import app.search.SearchInfo;
import app.urls.AppLinks;

import welbemex.kurogo.activity.KurogoActivity;

public final class ModuleSearchListener implements SearchView.OnQueryTextListener {
    public final KurogoActivity activity;
    public final SearchInfo searchInfo;

    @Override
    public final boolean onQueryTextSubmit(String query) {
        try {
            RenviTroImpl renviTroImpl = null;
            // Only a non-empty query goes on; null or empty falls through to return false, leaving
            // the SearchView's default handling.
            if (query != null && query.length() > 0) {
                KurogoActivity kurogoActivity = this.activity;
                // The drawer is closed before the search runs, so the search results are not left
                // behind an open drawer.
                kurogoActivity.drawerLayout.closeDrawer(kurogoActivity.drawerPanel);
                KurogoActivity searchActivity = this.activity;
                // appendQueryParameter encodes the query, so url /search, parameter q and query a
                // b give /search?q=a%20b.
                String searchUrl = Uri.parse((String) this.searchInfo.url).buildUpon().appendQueryParameter((String) this.searchInfo.queryParameter, query).toString();
                ThunkFunction appUrl = AppLinks.appUrl;
                boolean initialized = false;
                // AppLinks must have appUrl and baseUrl set; otherwise an Exception is thrown and
                // passed out unchanged by rethrow.
                if (appUrl != null && AppLinks.baseUrl != null) {
                    initialized = true;
                }
                if (initialized) {
                    if (searchUrl != null) {
                        if (appUrl == null) {
                            Assertions.throwUninitializedProperty("getAppUrl");
                            throw null;
                        }
                        ThunkFunction baseUrl = AppLinks.baseUrl;
                        if (baseUrl == null) {
                            Assertions.throwUninitializedProperty("getBaseUrl");
                            throw null;
                        }
                        // A missing applicationId throws through throwUninitializedProperty
                        // instead of building the RenviTroImpl.
                        ThunkFunction applicationId = AppLinks.applicationId;
                        if (applicationId != null) {
                            renviTroImpl = new RenviTroImpl(searchUrl, appUrl, baseUrl, applicationId);
                        } else {
                            Assertions.throwUninitializedProperty("getApplicationId");
                            throw null;
                        }
                    }
                    // renviTroImpl stays null only if searchUrl was null.
                    searchActivity.runSearch(renviTroImpl);
                    // Returning true tells the SearchView the submit was handled, so it does not
                    // act on it again.
                    return true;
                }
                throw new Exception("RenviTroCreator.init() must be called before calling create()");
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
        // Reached only for a null or empty query.
        return false;
    }

    public ModuleSearchListener(KurogoActivity kurogoActivity, SearchInfo searchInfo) {
        this.activity = kurogoActivity;
        this.searchInfo = searchInfo;
    }

    /**
     * Text changes are left to the SearchView; only a submitted query is acted on.
     */
    @Override
    public final boolean onQueryTextChange(String newText) {
        return false;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The RuntimeException return type only lets callers write throw rethrow(...); nothing is
        // ever returned.
        throw (T) thrown;
    }
}

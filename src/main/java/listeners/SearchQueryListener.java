/*
 * On submit, builds a search URL from the site's search form and passes the result to the search
 * state's click handler. The state is the presenter of the search bar binding held as the
 * listener's callback. Returning false whenever a piece is missing leaves the submit to the
 * SearchView's default handling.
 */
package listeners;

import android.net.Uri;

import androidx.appcompat.widget.SearchView;

import api.sequencer.SiteSearchForm;
import app.content.viewmodel.SearchState;
import app.databinding.SearchBarBinding;
import app.renvitro.RenviTroCreator;
import app.renvitro.RenviTroImpl;
import callbacks.SearchListener;

/** Submits the query of a search bar through the site's search form. */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final SearchListener listener;

    public SearchQueryListener(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        SearchState state = (SearchState) ((SearchBarBinding) listener.callback).presenter;
        if (state == null) {
            return false;
        }
        SiteSearchForm form = state.getForm();
        // Without an action URL or an input name there is nothing to build a URL from.
        if (form.getActionUrl() == null || form.getTextInputName() == null) {
            return false;
        }
        // Uri.Builder encodes the query, so spaces or ampersands in it stay inside the one
        // parameter.
        String url = Uri.parse(form.getActionUrl()).buildUpon()
                .appendQueryParameter(form.getTextInputName(), query).build().toString();
        RenviTroImpl renviTro = RenviTroCreator.create(url);
        // A null from RenviTroCreator.create leaves the submit unhandled.
        if (renviTro == null) {
            return false;
        }
        state.getOnSearchClick().invoke(renviTro);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Text changes are not acted on; false leaves them to the view.
        return false;
    }
}

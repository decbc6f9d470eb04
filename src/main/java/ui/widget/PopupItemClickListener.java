/*
 * Works directly on the TextInputAutoComplete's popup and adapter. The view's own listener runs
 * after the text is set and before the popup is dismissed.
 */
package ui.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Puts the clicked popup item into the text view, passes the click on to the view's own item
 * listener and closes the popup.
 */
public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    private final TextInputAutoComplete autoComplete;

    public PopupItemClickListener(TextInputAutoComplete autoComplete) {
        this.autoComplete = autoComplete;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View selectedView, int position, long id) {
        ListAdapter adapter = autoComplete.getAdapter();
        // A negative position means the click carries no list position, so the popup's current
        // selection is used instead of the adapter.
        Object selectedItem = position < 0 ? autoComplete.popup.getSelectedItem() : adapter.getItem(position);
        TextInputAutoComplete.setTextFromSelection(autoComplete, selectedItem);

        AdapterView.OnItemClickListener userListener = autoComplete.getOnItemClickListener();
        if (userListener != null) {
            // A missing view or negative position is filled from the popup's current selection,
            // and the listener is given the popup's list view as its parent.
            if (selectedView == null || position < 0) {
                selectedView = autoComplete.popup.getSelectedView();
                position = autoComplete.popup.getSelectedItemPosition();
                id = autoComplete.popup.getSelectedItemId();
            }
            userListener.onItemClick(autoComplete.popup.getListView(), selectedView, position, id);
        }
        autoComplete.popup.dismiss();
    }
}

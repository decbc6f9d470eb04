/*
 * Applies a search state's theme and query hint to a SearchView and attaches a query listener. G
 * stores the state as the presenter and sets bit 1, and the constructor sets bit 2. u reads colors
 * and text size from the state's style, using 0 for each when the state or its style is missing.
 * It then styles the view's background, search icon, close button and query text field. The query
 * listener is installed when bit 2 is set, by wrapping this binding's SearchListener in a
 * SearchQueryListener.
 */
package app.databinding;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.databinding.ViewDataBinding;

import callbacks.SearchListener;
import edu.kean.keanmobile.R;
import listeners.SearchQueryListener;
import style.ContentItem;
import util.ViewUtils;
import app.content.viewmodel.SearchState;

public final class SearchBarBinding extends ContainerBinding3 implements SearchListener.Callback {
    public long dirtyFlags = -1L;
    public final SearchListener queryListener;

    public SearchBarBinding(View view) {
        // The single bound slot is the SearchView itself, which is stored as the root group in the
        // base class.
        super(view, 0, (SearchView) ViewDataBinding.A(null, view, 1, null)[0]);
        ((SearchView) this.rootGroup).setTag(null);
        view.setTag(R.id.dataBinding, this);
        // The SearchListener is given this binding, which implements its Callback.
        this.queryListener = new SearchListener(this);
        synchronized (this) {
            // Bit 2 marks the first pass, which both styles the view and attaches the query
            // listener.
            this.dirtyFlags = 2L;
        }
        this.D();
    }

    @Override
    public final boolean G(Object variable) {
        this.presenter = (SearchState) variable;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        this.t(7);
        this.D();
        return true;
    }

    @Override
    public final void u() {
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        SearchState searchState = (SearchState) this.presenter;
        // Mask 3 covers a new state (bit 1) and the first pass (bit 2).
        long stateDirty = 3L & flags;
        SearchQueryListener noListener = null;
        String placeholderText;
        int textColor;
        float searchTextSize;
        int bgColor;
        int hintColor;
        int iconColor;
        // The labeled block exits early once a style is found. Every other path falls through to
        // the zero defaults below, so a state without a style still sets its hint but gets color 0
        // and size 0.
        readStyle: {
            if (stateDirty != 0L) {
                ContentItem item;
                if (searchState != null) {
                    item = searchState.style;
                    placeholderText = searchState.queryHint;
                } else {
                    placeholderText = null;
                    item = null;
                }
                if (item != null) {
                    textColor = item.textColor;
                    searchTextSize = item.textSize;
                    bgColor = item.backgroundColor;
                    hintColor = item.hintColor;
                    iconColor = item.linkColor;
                    break readStyle;
                }
            } else {
                // With no dirty bits the hint stays null, and the styling block below does not
                // run.
                placeholderText = null;
            }
            searchTextSize = 0.0F;
            textColor = 0;
            iconColor = 0;
            bgColor = 0;
            hintColor = 0;
        }
        if (stateDirty != 0L) {
            ((SearchView) this.rootGroup).setBackground(new ColorDrawable(bgColor));
            ((SearchView) this.rootGroup).setQueryHint(placeholderText);
            SearchView view = (SearchView) this.rootGroup;
            ViewUtils.setSearchIconColor(view, iconColor);
            View closeButton = view.findViewById(R.id.search_close_btn);
            ((ImageView) closeButton).getDrawable().setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.MULTIPLY));
            View searchView = (SearchView) this.rootGroup;
            Number textColorValue = textColor;
            Number textSizeValue = searchTextSize;
            Number hintColorValue = hintColor;
            // search_src_text is the SearchView's query text field, and its text size is applied
            // in pixels.
            View queryTextView = searchView.findViewById(R.id.search_src_text);
            TextView queryText = (TextView) queryTextView;
            if (textColorValue != null) {
                queryText.setTextColor(textColorValue.intValue());
            }
            if (textSizeValue != null) {
                queryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue.floatValue());
            }
            if (hintColorValue != null) {
                queryText.setHintTextColor(hintColorValue.intValue());
            }
        }
        // Attaching the listener only on the first pass gives the view one wrapper, rather than a
        // new one on each rebind.
        if ((flags & 2L) != 0L) {
            SearchView view = (SearchView) this.rootGroup;
            SearchListener listener = this.queryListener;
            view.setOnQueryTextListener(listener != null ? new SearchQueryListener(listener) : noListener);
        }
    }

    @Override
    public final boolean x() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean B(int localFieldId, Object object, int fieldId) {
        // This binding tracks no changing values, so every id yields false.
        return false;
    }
}

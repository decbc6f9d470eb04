/*
 * Binds a footer row item, either of two footer types, to a single TextView and opens its site
 * link on tap. G takes the item's themed footer and link callback, marks the binding dirty and
 * calls D. u then writes the text, the link and background colours and the click listener. A tap
 * goes through ItemClickHandler to onItemClick, which turns the footer's URL into a link for
 * onLinkClick. G, u and x share dirtyFlags under this instance's lock, and x reports whether a
 * change is still pending.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.content.viewmodel.MenuFooterViewModel;
import app.content.viewmodel.ThemedFooterItem;
import app.content.viewmodel.ThemedMenuFooter;
import app.renvitro.RenviTroCreator;
import app.renvitro.RenviTroImpl;
import callbacks.ItemClickHandler;
import edu.kean.keanmobile.R;
import kotlin.jvm.functions.Function1;

/**
 * Binds a menu footer row (the navigation menu's ThemedFooterItem or the user menu's
 * MenuFooterViewModel): its site text in the link colour, and a tap opens the site text's URL.
 */
public final class NavigationMenuFooterViewModelBinding extends ViewModelBinding implements ItemClickHandler.ClickListenerCallback {
    /**
     * Only bit 1 is raised by the code here; G, u and x read and write it under the instance lock.
     */
    public long dirtyFlags = -1L;
    public final TextView textView;
    public final ItemClickHandler clickHandler;
    public ThemedMenuFooter footer;
    public Function1 onLinkClick;

    public NavigationMenuFooterViewModelBinding(View root) {
        super(root, 0);
        // The root view is itself the TextView, so the layout has no other child views to bind.
        this.textView = (TextView) root;
        this.textView.setTag(null);
        // Tagging the root with this binding lets code that holds only the view reach its binding.
        root.setTag(R.id.dataBinding, this);
        // The handler calls back into onItemClick with source id 1, which onItemClick ignores.
        this.clickHandler = new ItemClickHandler(this, 1);
        synchronized (this) {
            // The first pass must run u, so the flag is raised before D is called.
            this.dirtyFlags = 1L;
        }
        this.D();
    }

    @Override
    public boolean G(Object variable) {
        // Both item types expose the same two getters, so either kind of item fills the same two
        // fields.
        if (variable instanceof ThemedFooterItem) {
            this.footer = ((ThemedFooterItem) variable).getThemedMenuFooter();
            this.onLinkClick = ((ThemedFooterItem) variable).getOnLinkClick();
        } else if (variable instanceof MenuFooterViewModel) {
            this.footer = ((MenuFooterViewModel) variable).getThemedMenuFooter();
            this.onLinkClick = ((MenuFooterViewModel) variable).getOnLinkClick();
        } else {
            // Any other variable leaves the fields and flags unchanged and is reported as not
            // taken.
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        this.D();
        return true;
    }

    @Override
    public final void onItemClick(int sourceId) {
        // With no footer no link is built, and onLinkClick runs only when both a link and a
        // callback exist.
        RenviTroImpl link = footer == null ? null : RenviTroCreator.create(footer.getMenuFooter().getSiteTextURL());
        if (link != null && onLinkClick != null) {
            onLinkClick.invoke(link);
        }
    }

    @Override
    public final void u() {
        synchronized (this) {
            // Flags are cleared before the fields are read, so a G arriving during u raises them
            // again and x still reports the change.
            this.dirtyFlags = 0L;
        }
        // Without a footer the view keeps whatever it showed before.
        if (footer == null) {
            return;
        }
        this.textView.setText(footer.getMenuFooter().getSiteText());
        this.textView.setTextColor(footer.getTheme().getLink());
        this.textView.setBackgroundColor(footer.getTheme().getBg());
        // A footer without a URL drops the listener, so the text is not tappable.
        this.textView.setOnClickListener(footer.getMenuFooter().getSiteTextURL() != null ? clickHandler : null);
    }

    @Override
    public final boolean x() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean B(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so no field change marks this binding dirty.
        return false;
    }
}

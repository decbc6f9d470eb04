/*
 * Binds a navigation menu view model to a screen that holds a root layout, a list and a busy
 * indicator. G stores the view model and raises a dirty bit, and B raises a bit when one of two
 * tracked values reports a change. u takes and clears the dirty bits under the lock, then updates
 * only the views those bits cover. The theme value colors the root background, falling back to a
 * default color resource when no theme is present. The menu items fill the list, and the busy
 * indicator is shown while the item list is null or empty.
 */
package app.databinding;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import edu.kean.keanmobile.R;
import style.ContentItem;
import util.ViewUtils;
import app.content.viewmodel.NavigationMenuViewModel;

import java.util.List;

import welbemex.kurogo.views.BusyBox;

public final class BusyListBinding extends ViewModelBinding {
    /**
     * Dirty bits are 1 for theme changed, 2 for items changed, 4 for view model replaced and 8 for
     * the initial bind. u also adds 0x10 or 0x20 to its local copy to pick the background source.
     * The constructor replaces the starting -1 with 8.
     */
    public long dirtyFlags = -1L;
    public final ConstraintLayout rootLayout;
    public final RecyclerView recyclerView;
    public final BusyBox busyBox;

    public BusyListBinding(View view) {
        this(view, ViewDataBinding.A(null, view, 3, null));
    }

    /**
     * The three bound views come from fixed slots 0 to 2 of the array. Each view's tag is cleared,
     * and the binding itself is stored under R.id.dataBinding on the root view.
     */
    private BusyListBinding(View view, Object[] bindings) {
        super(view, 2);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        this.busyBox = (BusyBox) bindings[2];
        this.busyBox.setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Setting only bit 8 makes the first u pass treat both the background and the list as
        // dirty, because 8 lies inside both masks 0xd and 0xe.
        synchronized (this) {
            this.dirtyFlags = 8L;
        }
        this.D();
    }

    @Override
    public final boolean B(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0 of a tracked value counts. Any other fieldId, or any other local id,
        // leaves the flags untouched and returns false.
        switch (localFieldId) {
            case 0: {
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    this.dirtyFlags |= 1L;
                    return true;
                }
            }
            case 1: {
                if (fieldId != 0) {
                    return false;
                }
                synchronized (this) {
                    this.dirtyFlags |= 2L;
                    return true;
                }
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public final boolean G(Object variable) {
        // Replacing the view model sets bit 4, which lies in both masks, so the next u pass
        // rereads the theme and the items.
        this.viewModel = (NavigationMenuViewModel) variable;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        this.t(7);
        this.D();
        return true;
    }

    @Override
    public final void u() {
        long flags;
        // The flags are copied and cleared in one locked step, so bits raised after this point
        // wait for the next pass instead of being lost.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        NavigationMenuViewModel menuViewModel = (NavigationMenuViewModel) this.viewModel;
        int backgroundColor = 0;
        boolean busyVisible;
        ContentItem contentItem;
        boolean noStyle;
        List items;
        if ((0xfL & flags) != 0L) {
            // 0xd covers a theme change, a view model change and the initial bind, which are the
            // cases that recolor the background.
            long styleDirty = flags & 0xdL;
            busyVisible = true;
            if (styleDirty != 0L) {
                LiveData styleData = menuViewModel == null ? null : menuViewModel.siteTheme;
                // Ids 0 here and 1 below are the same ids that B maps to dirty bits 1 and 2.
                this.H(0, styleData);
                contentItem = styleData == null ? null : (ContentItem) styleData.getValue();
                noStyle = contentItem == null;
                if (styleDirty != 0L) {
                    // 0x20 selects the default color resource, and 0x10 selects the theme's own
                    // backgroundColor.
                    if (noStyle) {
                        flags |= 0x20L;
                    } else {
                        flags |= 0x10L;
                    }
                }
            } else {
                noStyle = false;
                contentItem = null;
            }
            if ((flags & 0xeL) != 0L) {
                LiveData itemsData = menuViewModel == null ? null : menuViewModel.menuItems;
                this.H(1, itemsData);
                items = itemsData == null ? null : (List) itemsData.getValue();
                // For example, a null list or a list of size 0 keeps busyVisible true, while a
                // list of three items turns it off.
                if ((items == null ? 0 : items.size()) != 0) {
                    busyVisible = false;
                }
            } else {
                // When only the theme changed, the items are not reread, and the list and busy box
                // are left unchanged because the 0xe check below fails.
                busyVisible = false;
                items = null;
            }
        } else {
            busyVisible = false;
            noStyle = false;
            items = null;
            contentItem = null;
        }
        // For example, on the first pass with no theme, bit 0x20 is set and styleColor stays 0.
        // The root then gets defaultNavmenuBackgroundColor instead.
        int styleColor = (0x10L & flags) != 0L && contentItem != null ? contentItem.backgroundColor : 0;
        long backgroundDirty = 0xdL & flags;
        if (backgroundDirty != 0L) {
            backgroundColor = noStyle ? this.rootLayout.getContext().getColor(R.color.defaultNavmenuBackgroundColor) : styleColor;
        }
        if (backgroundDirty != 0L) {
            this.rootLayout.setBackground(new ColorDrawable(backgroundColor));
        }
        if ((flags & 0xeL) != 0L) {
            ViewUtils.setItems(this.recyclerView, items);
            this.busyBox.setVisibility(ViewUtils.visibility(busyVisible));
        }
    }

    @Override
    public final boolean x() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }
}

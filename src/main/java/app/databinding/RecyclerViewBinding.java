/*
 * Styles one RecyclerView from a UserMenuViewModel. The userInfo style supplies a background
 * drawable and a color set, whose primary, secondary, accent and divider colors go to
 * LayoutBindings; the item list goes to ViewUtils.setDecorations, and the title becomes the
 * content description. Nothing is observed, so bit 1 (set by G) and bit 2 (first pass) are the
 * only triggers, and each pass applies every value together.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import edu.kean.keanmobile.R;

import java.util.ArrayList;

import adapters.LayoutBindings;
import theme.ColorSet;
import style.ItemStyle;
import usermenu.UserMenuViewModel;
import util.ViewUtils;

public final class RecyclerViewBinding extends BaseViewBinding {
    public final RecyclerView mboundView0;
    public long mDirtyFlags;

    public RecyclerViewBinding(View root) {
        super(null, root, 0);
        // There is one entry, and the RecyclerView at slot 0 is itself the root view.
        Object[] bindings = ViewDataBinding.A(null, root, 1, null);
        mDirtyFlags = -1L;
        RecyclerView recyclerView = (RecyclerView) bindings[0];
        this.mboundView0 = recyclerView;
        recyclerView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        D();
    }

    @Override
    public void executeBindings() {
        String title;
        Drawable background;
        int divider;
        int accent;
        int secondary;
        int primary;
        ArrayList items;
        RecyclerView recyclerView;
        RecyclerView recyclerView2;
        RecyclerView recyclerView3;
        RecyclerView recyclerView4;
        RecyclerView recyclerView5;
        long dirty = 0;
        synchronized (this) {
            dirty = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        UserMenuViewModel recyclerViewModel = (UserMenuViewModel) this.boundView;
        // Either trigger leads to a full read, since 1 & 3 and 2 & 3 are both nonzero.
        if ((dirty & 3) != 0) {
            ItemStyle style;
            // A null view model leaves style, items and title null, and these then reach the view
            // as a null background, a null item list and a null title.
            if (recyclerViewModel != null) {
                style = recyclerViewModel.userInfo;
                items = (ArrayList) recyclerViewModel.items;
                title = recyclerViewModel.title;
            } else {
                style = null;
                title = null;
                items = null;
            }
            ColorSet colors = null;
            // A null style also leaves colors null, so the branch below falls back to zeros.
            if (style != null) {
                background = style.background;
                colors = style.colors;
            } else {
                background = null;
            }
            // A missing color set gives 0 for all four colors, and the setters still run with 0
            // rather than being skipped. For example, a style with a background but null colors
            // yields that drawable plus four zeros.
            if (colors != null) {
                primary = colors.primary;
                secondary = colors.secondary;
                accent = colors.accent;
                divider = colors.divider;
            } else {
                primary = 0;
                secondary = 0;
                accent = 0;
                divider = 0;
            }
        } else {
            title = null;
            background = null;
            divider = 0;
            accent = 0;
            secondary = 0;
            primary = 0;
            items = null;
        }
        // All appearance setters run on the same view in sequence, and the style's drawable is
        // applied after the four colors.
        if ((dirty & 3) != 0) {
            recyclerView5 = this.mboundView0;
            LayoutBindings.setBackgroundColor(recyclerView5, primary);
            recyclerView4 = this.mboundView0;
            LayoutBindings.setTextColor(recyclerView4, secondary);
            recyclerView3 = this.mboundView0;
            LayoutBindings.setAccentColor(recyclerView3, accent);
            recyclerView2 = this.mboundView0;
            LayoutBindings.setDividerColor(recyclerView2, divider);
            recyclerView = this.mboundView0;
            recyclerView.setBackground(background);
            RecyclerView recyclerView6 = this.mboundView0;
            ViewUtils.setDecorations(recyclerView6, items);
            // The title is written only when w is at least 4; otherwise the content description
            // keeps whatever it held before.
            if (w >= 4) {
                this.mboundView0.setContentDescription(title);
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist in this binding, so every change notification is declined.
        return false;
    }

    @Override
    public boolean G(Object variable) {
        this.boundView = (UserMenuViewModel)variable;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }
        t(7);
        D();
        return true;
    }
}

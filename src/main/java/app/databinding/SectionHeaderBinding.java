/*
 * Binds a navigation menu section header view model to a frame that holds a divider and a title. G
 * stores the model and sets bit 1, the constructor sets bit 2, and u rereads everything when
 * either bit is present. A header with a title shows the title and hides the divider, while a
 * header without one shows only the divider. The theme supplies the background, the text color and
 * the header padding, each of which is 0 when the theme is missing.
 */
package app.databinding;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import adapters.LayoutBindings;
import adapters.TextBindings;
import edu.kean.keanmobile.R;
import style.ColorSet;
import style.ContentItem;
import util.ViewUtils;
import app.content.viewmodel.NavigationMenuSectionHeaderViewModel;

public final class SectionHeaderBinding extends ViewModelBinding {
    public long dirtyFlags = -1L;
    public final FrameLayout rootLayout;
    public final View divider;
    public final TextView titleView;

    public SectionHeaderBinding(View view) {
        this(view, ViewDataBinding.A(null, view, 3, null));
    }

    private SectionHeaderBinding(View view, Object[] bindings) {
        // super receives a local field count of 0, and B returns false for every id, so this
        // header rebinds through G and the first pass.
        super(view, 0);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.divider = (View) bindings[1];
        this.divider.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Bit 2 alone marks the first pass, which falls inside mask 3 and so applies every
            // value.
            this.dirtyFlags = 2L;
        }
        this.D();
    }

    @Override
    public final boolean G(Object variable) {
        this.viewModel = (NavigationMenuSectionHeaderViewModel) variable;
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
        NavigationMenuSectionHeaderViewModel headerViewModel = (NavigationMenuSectionHeaderViewModel) this.viewModel;
        // Mask 3 means the view model was set or this is the initial bind.
        long viewModelDirty = flags & 3L;
        ColorSet colorSet = null;
        String name = null;
        int backgroundColor = 0;
        boolean titleVisible;
        boolean dividerVisible;
        int rightPadding;
        int leftPadding;
        int bottomPadding;
        int textColor;
        int dividerHeight;
        if (viewModelDirty != 0L) {
            ContentItem item;
            if (headerViewModel != null) {
                item = headerViewModel.theme;
                name = headerViewModel.title;
            } else {
                item = null;
                name = null;
            }
            int headerColor;
            if (item != null) {
                colorSet = item.headerPadding;
                headerColor = item.headerBackgroundColor;
                textColor = item.textColor;
            } else {
                textColor = 0;
                headerColor = 0;
            }
            titleVisible = true;
            // Divider and title visibility are exact opposites, both decided by whether the title
            // is null. An empty string still shows the title.
            dividerVisible = name == null;
            if (name == null) {
                titleVisible = false;
            }
            int topPadding = 0;
            // Without a theme, or without its headerPadding, all four sides stay 0, so the divider
            // gets no minimum height.
            if (colorSet != null) {
                bottomPadding = colorSet.bottom;
                rightPadding = colorSet.right;
                topPadding = colorSet.top;
                leftPadding = colorSet.left;
            } else {
                bottomPadding = 0;
                rightPadding = 0;
                leftPadding = 0;
            }
            // The tripled top padding is both the divider height and the title's top padding.
            dividerHeight = topPadding * 3;
            backgroundColor = headerColor;
        } else {
            // When nothing is dirty every value is zero, but the update block below is skipped, so
            // the views keep their last state.
            dividerHeight = 0;
            textColor = 0;
            bottomPadding = 0;
            titleVisible = false;
            dividerVisible = false;
            rightPadding = 0;
            leftPadding = 0;
        }
        // For example, a headerPadding with top 4 and bottom 6 gives the divider a minimum height
        // of 12, and gives the title 12 top padding and 6 bottom padding. The plain top value of 4
        // is never applied on its own.
        if (viewModelDirty != 0L) {
            this.rootLayout.setBackground(new ColorDrawable(backgroundColor));
            this.divider.setVisibility(ViewUtils.visibility(dividerVisible));
            this.divider.setMinimumHeight(dividerHeight);
            TextBindings.setText(this.titleView, name);
            this.titleView.setTextColor(textColor);
            LayoutBindings.setPaddingTop(this.titleView, dividerHeight);
            LayoutBindings.setPaddingBottom(this.titleView, bottomPadding);
            LayoutBindings.setPaddingLeft(this.titleView, leftPadding);
            LayoutBindings.setPaddingRight(this.titleView, rightPadding);
            this.titleView.setVisibility(ViewUtils.visibility(titleVisible));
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
        return false;
    }
}

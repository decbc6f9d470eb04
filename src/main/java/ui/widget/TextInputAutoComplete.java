/*
 * An AppCompat auto-complete view meant to sit inside a TextInputLayout. It finds the nearest such
 * ancestor on demand and uses it for the hint. When measured with an AT_MOST width, it widens
 * itself to fit its dropdown items. It also keeps its own ListPopupWindow anchored to itself and
 * mirroring its adapter. That popup replaces the normal dropdown only for input type TYPE_NULL
 * while touch exploration is on, and clicks in it go to PopupItemClickListener.
 */
package ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Adapter;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.appcompat.widget.ListPopupWindow;

import com.google.android.material.textfield.TextInputLayout;

import edu.kean.keanmobile.R;

import java.util.Locale;

import styleables.ResourceAttrs;

import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * A {@link TextInputLayout}-compatible auto-complete text view. This class allows a
 * TextInputLayout to set hints properly.
 */
public final class TextInputAutoComplete extends androidx.appcompat.widget.AppCompatAutoCompleteTextView {
    /**
     * Reused on every measure to read the popup background padding without allocating.
     */
    public final Rect dropDownPadding = new Rect();
    /**
     * Separate from the built-in dropdown; setAdapter keeps its adapter in step with the view's
     * adapter.
     */
    public final ListPopupWindow popup;
    /**
     * Can be null, and showDropDown checks for that before using it.
     */
    public final AccessibilityManager accessibilityManager;

    public TextInputAutoComplete(Context context, AttributeSet attrs) {
        super(MaterialThemeOverlay.wrap(context, attrs, R.attr.autoCompleteTextViewStyle, 0), attrs, R.attr.autoCompleteTextViewStyle);

        // The themed context created for super replaces the parameter, so the attribute lookup
        // below sees the theme overlay.
        context = getContext();
        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        ResourceAttrs.autoCompleteTextView,
                        R.attr.autoCompleteTextViewStyle,
                        R.style.Widget_AppCompat_AutoCompleteTextView);
        if (a.hasValue(0) && a.getInt(0, 0) == 0) {
            // A zero value at index 0 turns off key input.
            setKeyListener(null);
        }

        accessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        this.popup =
                new ListPopupWindow(context, null, R.attr.listPopupWindowStyle, 0);
        // A modal popup takes focus and consumes touches outside it while shown.
        popup.setModal(true);
        popup.setAnchorView(this);

        // Choosing items in the popup needs no soft keyboard.
        popup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        // Only the adapter present at construction is set here; the setAdapter override passes
        // along adapters set later.
        popup.setAdapter(getAdapter());

        popup.setOnItemClickListener(
                new PopupItemClickListener(this));

        // The TypedArray is recycled only after every attribute read above.
        a.recycle();
    }

    /**
     * Returns the hint of the enclosing TextInputLayout when that layout provides the hint.
     */
    @Override
    public CharSequence getHint() {
        // Walks the parent chain on every call. With no layout, or hints disabled in it, the
        // view's own hint is used.
        TextInputLayout textInputLayout = getInputLayout();
        if (textInputLayout != null && textInputLayout.isHintEnabled()) {
            return textInputLayout.getHint();
        }
        return super.getHint();
    }

    /**
     * On Meizu devices, sets an empty hint when the enclosing layout provides the hint.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        TextInputLayout textInputLayout = getInputLayout();
        // super.getHint() is used because this class's getHint would return the layout's hint
        // instead of the view's own.
        if (textInputLayout != null
                && textInputLayout.isHintEnabled()
                && super.getHint() == null
                && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("meizu")) {
            setHint("");
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST) {
            // For AT_MOST, widen the view to fit the widest dropdown item.
            int width = this.getMeasuredWidth();
            int requiredWidth = 0;

            Adapter adapter = getAdapter();
            TextInputLayout textInputLayout = getInputLayout();
            if (adapter != null && textInputLayout != null) {
                // Mode UNSPECIFIED lets each item report its natural width instead of being cut to
                // this view.
                int widthMeasureSpecDropDown =
                        View.MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpecDropDown =
                        View.MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);

                // This is the selected position, or 0 when the popup is hidden. With 40 items and
                // position 30 showing, end is 40 and start is 25, so items 25 to 39 are measured.
                // With the popup hidden, items 0 to 14 are measured.
                int numItemsInDropdown =
                        Math.max(
                                0,
                                !popup.isShowing() // If no selection.
                                        ? -1
                                        : popup.getSelectedItemPosition());
                int end = Math.min(adapter.getCount(), numItemsInDropdown + 15);
                int start = Math.max(0, end - 15);

                View itemView = null;
                int itemType = 0;
                int width_ = 0;
                // Measure the adapter's views to find the maximum width required.
                for (int i = start; i < end; i++) {
                    int positionType = adapter.getItemViewType(i);
                    // An item view is reused only while the view type stays the same; a change of
                    // type forces the adapter to build a new one.
                    if (positionType != itemType) {
                        itemType = positionType;
                        itemView = null;
                    }
                    itemView = adapter.getView(i, itemView, textInputLayout);
                    // Items without layout params get WRAP_CONTENT on both axes, so measuring
                    // reports their natural size.
                    if (itemView.getLayoutParams() == null) {
                        itemView.setLayoutParams(
                                new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                    itemView.measure(widthMeasureSpecDropDown, heightMeasureSpecDropDown);
                    width_ = Math.max(width_, itemView.getMeasuredWidth());
                }

                Drawable dropdownBackground = this.popup.getBackground();
                if (dropdownBackground != null) {
                    dropdownBackground.getPadding(this.dropDownPadding);
                    width_ += this.dropDownPadding.left + this.dropDownPadding.right;
                }
                // The measured width of the layout's end icon is added so the widest item fits
                // beside the icon.
                requiredWidth = width_ + textInputLayout.findViewById(com.google.android.material.R.id.text_input_end_icon).getMeasuredWidth();
            }
            // The width is the larger of the measured and required widths, capped by the spec
            // size. For example, 200 measured, 260 required and a 240 cap give 240.
            setMeasuredDimension(
                    Math.min(Math.max(width, requiredWidth), View.MeasureSpec.getSize(widthMeasureSpec)),
                    this.getMeasuredHeight());
        }
    }

    @Override
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        super.setAdapter(adapter);
        popup.setAdapter(getAdapter());
    }

    @Override
    public final void showDropDown() {
        // The custom popup appears only for input type TYPE_NULL while touch exploration is on.
        // Every other case uses the normal dropdown.
        if (getInputType() == InputType.TYPE_NULL
                && accessibilityManager != null
                && accessibilityManager.isTouchExplorationEnabled()) {
            popup.show();
        } else {
            super.showDropDown();
        }
    }

    public final TextInputLayout getInputLayout() {
        // Returns the nearest TextInputLayout ancestor, or null when there is none.
        for (ViewParent view = this.getParent(); view != null; view = view.getParent()) {
            if (view instanceof TextInputLayout) {
                return (TextInputLayout) view;
            }
        }
        return null;
    }

    public static void setTextFromSelection(TextInputAutoComplete autoComplete, Object selectedItem) {
        // The false argument sets the text without starting a new filter pass.
        autoComplete.setText(autoComplete.convertSelectionToString(selectedItem), false);
    }
}

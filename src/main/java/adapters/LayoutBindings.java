/*
 * Static binding adapters that set one side of a view's padding while keeping the other three, and
 * that colour a RecyclerView's background, row text, overscroll glow and row dividers. Text colour
 * is applied through one attach listener per list, kept in a weak map from list to listener, so a
 * later call replaces the earlier listener instead of stacking another; the map's weak keys do not
 * keep a list alive. Divider colouring likewise removes existing DividerItemDecorations before
 * adding its own.
 */
package adapters;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Binding adapters for padding and list colours.
 */
public final class LayoutBindings {
    /**
     * Holds the listener the last setTextColor call registered on each list, so a later call can
     * take it off again.
     */
    private static final Map<RecyclerView, RecyclerView.OnChildAttachStateChangeListener> TEXT_COLOR_LISTENERS =
            new WeakHashMap<>();

    private LayoutBindings() {
    }

    public static void setPaddingTop(View view, int top) {
        view.setPaddingRelative(view.getPaddingStart(), top, view.getPaddingEnd(), view.getPaddingBottom());
    }

    public static void setPaddingBottom(View view, int bottom) {
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), bottom);
    }

    /**
     * Start and end go through setPaddingRelative, so in a right-to-left layout start is the right
     * side; the left and right adapters below use absolute setPadding.
     */
    public static void setPaddingStart(View view, int start) {
        view.setPaddingRelative(start, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
    }

    public static void setPaddingEnd(View view, int end) {
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), end, view.getPaddingBottom());
    }

    public static void setPaddingLeft(View view, int left) {
        view.setPadding(left, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPaddingRight(View view, int right) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), right, view.getPaddingBottom());
    }

    public static void setBackgroundColor(RecyclerView list, int color) {
        list.setBackgroundColor(color);
    }

    /** Text in the list's rows takes the colour as each row is attached. */
    public static void setTextColor(RecyclerView list, final int color) {
        // Rows attached later, including reused rows shown again, are tinted as they attach;
        // detaching needs no undo.
        RecyclerView.OnChildAttachStateChangeListener listener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                tintText(view, color);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        };
        // put returns the listener an earlier call registered; removing it keeps a single listener
        // per list, so two calls with different colours do not both tint each row.
        RecyclerView.OnChildAttachStateChangeListener previous = TEXT_COLOR_LISTENERS.put(list, listener);
        if (previous != null) {
            list.removeOnChildAttachStateChangeListener(previous);
        }
        list.addOnChildAttachStateChangeListener(listener);
        // Rows already attached get no attach callback, so they are tinted here directly.
        for (int i = 0; i < list.getChildCount(); i++) {
            tintText(list.getChildAt(i), color);
        }
    }

    /**
     * Walks the view tree depth first: every TextView, subclasses such as Button and EditText
     * included, takes the colour, other leaf views are left alone, and a TextView's own content is
     * not searched further.
     */
    static void tintText(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tintText(group.getChildAt(i), color);
            }
        }
    }

    /** The overscroll glow takes the accent colour. */
    public static void setAccentColor(RecyclerView list, final int color) {
        // Every edge, whatever its direction, gets a new EdgeEffect built with the list's context
        // and tinted with the colour.
        list.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @NonNull
            @Override
            protected EdgeEffect createEdgeEffect(@NonNull RecyclerView view, int direction) {
                EdgeEffect edgeEffect = new EdgeEffect(view.getContext());
                edgeEffect.setColor(color);
                return edgeEffect;
            }
        });
    }

    /** Rows are separated by a one-pixel line of the colour, replacing an earlier divider. */
    public static void setDividerColor(RecyclerView list, int color) {
        // Walks from the last decoration down so a removal does not shift indexes still to be
        // checked; with [divider, other, divider] it removes index 2, then 0, leaving [other]. Any
        // DividerItemDecoration goes, including ones added elsewhere.
        for (int i = list.getItemDecorationCount() - 1; i >= 0; i--) {
            if (list.getItemDecorationAt(i) instanceof DividerItemDecoration) {
                list.removeItemDecorationAt(i);
            }
        }
        // VERTICAL draws the line between rows stacked top to bottom.
        DividerItemDecoration divider = new DividerItemDecoration(list.getContext(), DividerItemDecoration.VERTICAL);
        // DividerItemDecoration sizes its line by the drawable's intrinsic height, which a plain
        // ColorDrawable does not supply; reporting 1 gives a one-pixel line.
        ColorDrawable line = new ColorDrawable(color) {
            @Override
            public int getIntrinsicHeight() {
                return 1;
            }
        };
        divider.setDrawable(line);
        list.addItemDecoration(divider);
    }
}

package views;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/** Looks up the direct children of a view group that a predicate accepts. */
public final class ViewFinder {

    private ViewFinder() {
    }

    /** Children in drawing order, so the last one is the topmost. */
    public static List<View> findChildren(ViewGroup parent, Function1<? super View, ?> filter) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (Boolean.TRUE.equals(filter.invoke(child))) {
                children.add(child);
            }
        }
        return children;
    }
}

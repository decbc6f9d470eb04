package app.view

import android.view.View
import android.view.ViewGroup

/**
 * Every descendant view, at any depth, that matches the predicate, in depth-first order.
 */
fun ViewGroup.findAllViews(predicate: (View) -> Boolean): List<View> {
    val found = ArrayList<View>()
    for (index in 0 until childCount) {
        val child = getChildAt(index)
        if (predicate(child)) {
            found.add(child)
        }
        if (child is ViewGroup) {
            found.addAll(child.findAllViews(predicate))
        }
    }
    return found
}

/*
 * Swaps what the provided container shows, holding one view at a time and hiding the container
 * when given null.
 */
package app.content.viewmodel

import android.view.View
import android.view.ViewGroup

class ContainerViewUpdater(
    private val container: WebContentViewModelCreator,
    private val containerProvider: () -> ViewGroup?,
) : (View?) -> Unit {
    override fun invoke(view: View?) {
        // A null provider result makes this a no-op; removeAllViews first keeps the container to
        // at most one child.
        containerProvider()?.let {
            it.removeAllViews()
            if (view != null) {
                it.addView(view)
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
    }
}

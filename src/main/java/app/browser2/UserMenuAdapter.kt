/*
 * Wraps another ListAdapter and appends one extra row, a close button, after its last item,
 * passing every other position and all observer registration to the wrapped adapter. The extra row
 * sits at index innerAdapter.count, maps to menuItem as its item and uses a view type one past the
 * inner adapter's types.
 */
package app.browser2

import android.database.DataSetObserver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter
import edu.kean.keanmobile.R

class UserMenuAdapter(
    private val innerAdapter: ListAdapter,
    private val menuItem: Any,
    @JvmField val onClose: () -> Unit
) : ListAdapter {

    /**
     * Read on each call, so it follows the inner adapter: with two inner types (0 and 1) the close
     * row gets type 2, which getViewTypeCount keeps in range by adding one.
     */
    private val placeholderViewType: Int get() = innerAdapter.viewTypeCount
    private val closeButtonLayout = R.layout.user_menu_close_button

    /**
     * With an inner count of 3, positions 0 to 2 go to the inner adapter and position 3 is the
     * close row.
     */
    private fun isCloseItem(position: Int) = position == innerAdapter.count

    override fun registerDataSetObserver(observer: DataSetObserver?) {
        return innerAdapter.registerDataSetObserver(observer)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver?) {
        return innerAdapter.unregisterDataSetObserver(observer)
    }

    override fun getCount(): Int {
        return innerAdapter.count + 1
    }

    override fun getItem(position: Int): Any {
        return if (isCloseItem(position)) menuItem else innerAdapter.getItem(position)
    }

    override fun getItemId(position: Int): Long {
        // The close row's id is simply its position.
        return if (isCloseItem(position)) position.toLong() else innerAdapter.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return if (isCloseItem(position)) placeholderViewType else innerAdapter.getItemViewType(position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The close row is inflated anew each time and ignores convertView; its click listener is
        // given this adapter.
        return if (isCloseItem(position)) LayoutInflater.from(parent.context).inflate(closeButtonLayout, null).apply {
            setOnClickListener(NavItemClickListener(this@UserMenuAdapter))
        } else {
            innerAdapter.getView(position, convertView, parent)
        }
    }

    override fun getViewTypeCount(): Int {
        return innerAdapter.viewTypeCount + 1
    }

    override fun hasStableIds(): Boolean {
        return innerAdapter.hasStableIds()
    }

    /**
     * Follows the inner adapter, so this can be true while getCount returns 1 for the close row
     * alone.
     */
    override fun isEmpty(): Boolean {
        return innerAdapter.isEmpty
    }

    override fun areAllItemsEnabled(): Boolean {
        return innerAdapter.areAllItemsEnabled()
    }

    override fun isEnabled(position: Int): Boolean {
        return if (isCloseItem(position)) true else innerAdapter.isEnabled(position)
    }
}

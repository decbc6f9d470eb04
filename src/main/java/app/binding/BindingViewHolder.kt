/*
 * Holds a data binding, using its root view as the item view.
 */
package app.binding

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BindingViewHolder(
    val binding: ViewDataBinding
) : RecyclerView.ViewHolder( binding.root )

package resources

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * Reads the app's resources through the application context, for view models that hold no context.
 */
class ResourceProvider(private val context: Context) {

    fun getString(@StringRes id: Int): String = context.getString(id)

    fun getDimension(@DimenRes id: Int): Float = context.resources.getDimension(id)

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)
}

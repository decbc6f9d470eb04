package navigation

import android.content.Context
import androidx.lifecycle.MutableLiveData

/** The bottom navigation of the content tabs, with the index of the tab being shown. */
class ContentTabBottomNavigationViewModel(context: Context, val bottomNavigationViewModel: BottomNavigationViewModel) {
    constructor(bottomNavigationViewModel: BottomNavigationViewModel, context: () -> Context) :
        this(context(), bottomNavigationViewModel)

    /** The index of the active tab. */
    val progress = MutableLiveData<Int>()

    /** Makes the tapped tab active. */
    var tabSelected: (Int) -> Unit = {}
    val iconResolver = IconResolver(context.applicationContext)

    /** Finds the drawable of a tab icon by its resource name. */
    class IconResolver(private val context: Context) {
        fun resolve(name: String): Int? =
            context.resources.getIdentifier(name, "drawable", context.packageName).takeIf { it != 0 }
    }
}

package app.content

/** A tab of the bottom navigation; [enabled] is false while a sign-in is in progress. */
class BottomNavigationItem(
    val index: Int,
    val title: String?,
    val icon: Any?,
    val selectedIcon: Any?,
    val callbacks: BottomNavigationCallbacks
) {
    @Volatile
    var enabled: Boolean = true
}

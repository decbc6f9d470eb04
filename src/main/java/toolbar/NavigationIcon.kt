package toolbar

/** The toolbar's navigation button: which icon it shows and what a click on it does. */
abstract class NavigationIcon(@JvmField val onClick: () -> Unit)

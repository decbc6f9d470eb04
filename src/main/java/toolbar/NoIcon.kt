package toolbar

/** No navigation button. */
object NoIcon : NavigationIcon({})

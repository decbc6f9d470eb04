package toolbar

/** The menu (hamburger) icon; a click opens the navigation menu. */
class MenuIcon(onClick: () -> Unit) : NavigationIcon(onClick)

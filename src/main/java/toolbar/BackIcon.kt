package toolbar

/** The back arrow; a click goes back. */
class BackIcon(onClick: () -> Unit) : NavigationIcon(onClick)

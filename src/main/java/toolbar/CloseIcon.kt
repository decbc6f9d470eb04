package toolbar

/** The close (X) icon; a click closes the content. */
class CloseIcon(onClick: () -> Unit) : NavigationIcon(onClick)

package app.content

/** The badge of a tab: none, or an icon with a count. */
sealed class TabIcon {
    object None : TabIcon()

    data class Icon(val count: Int?) : TabIcon()
}

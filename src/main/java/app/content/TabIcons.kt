package app.content

/**
 * The drawables of a tab by its icon type: "tab_icon_<type>" and, while selected,
 * "tab_icon_<type>_selected".
 */
object TabIcons {
    data class TabIconNames(val iconName: String, val selectedIconName: String)

    object iconsByKey {
        operator fun get(key: String?): TabIconNames? =
            key?.takeIf { it.isNotBlank() }?.let { TabIconNames("tab_icon_$it", "tab_icon_${it}_selected") }
    }
}

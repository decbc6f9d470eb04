package app.content.viewmodel

/** The link, selected-link and background colours a menu footer is drawn with. */
data class MenuTheme(val link: Int, val select: Int, val bg: Int)

/** The user menu's name for the same colours. */
typealias Theme = MenuTheme

/*
 * Pairs a menu Footer with the MenuTheme that NavigationMenuViewModel builds from the site theme.
 */
package app.content.viewmodel

import api.sequencer.Footer

data class ThemedMenuFooter(
    val menuFooter: Footer,
    val theme: MenuTheme,
)

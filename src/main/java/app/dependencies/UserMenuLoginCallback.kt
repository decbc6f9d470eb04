package app.dependencies

import style.ItemStyle

/** The user menu's style, from the site config's theme; null (presentMenu's default style) until the site config is there. */
class UserMenuLoginCallback(private val dependencies: EntryPointDependenciesImpl) : () -> ItemStyle? {
    override fun invoke(): ItemStyle? =
        dependencies.appState.siteConfig.value?.siteTheme?.data?.let { ItemStyle.create(dependencies.resourceProvider, it) }
}

package app.dependencies

import style.ItemStyle

/** The user menu's style: the site gives none, so presentMenu builds its default one. */
class UserMenuLoginCallback(private val dependencies: EntryPointDependenciesImpl) : () -> ItemStyle? {
    override fun invoke(): ItemStyle? = null
}

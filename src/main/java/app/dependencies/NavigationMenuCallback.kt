package app.dependencies

import android.content.Context

/** The context the bottom navigation resolves its icons with. */
class NavigationMenuCallback(private val dependencies: EntryPointDependenciesImpl) : () -> Context {
    override fun invoke(): Context = dependencies.applicationContext
}

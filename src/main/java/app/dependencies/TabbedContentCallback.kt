package app.dependencies

import toolbar.ToolbarViewModel

/** The toolbar the content pipelines update: the one the screen shows. */
class TabbedContentCallback(private val dependencies: EntryPointDependenciesImpl) : () -> ToolbarViewModel? {
    override fun invoke(): ToolbarViewModel? = dependencies.screenRegistry.toolbarState.value
}

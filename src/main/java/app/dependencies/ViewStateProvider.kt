/*
 * Reads the registry's current toolbar state, and a value of any other type, or null, makes the
 * cast throw.
 */
package app.dependencies

import toolbar.ToolbarViewModel

internal class ViewStateProvider(private val host: EntryPointDependenciesImpl) : () -> ToolbarViewModel {
    override fun invoke(): ToolbarViewModel = host.screenRegistry.toolbarState.value as ToolbarViewModel
}

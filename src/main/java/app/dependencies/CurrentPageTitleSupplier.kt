/*
 * Reads the site theme title from the current site config response and returns null when the
 * response, its theme or the title is null; a value of any other type makes the cast throw.
 */
package app.dependencies

import api.sequencer.SiteConfigApiResponse
import theme.ContentItemHolder

class CurrentPageTitleSupplier(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke(): Any? {
        return (dependencies.appState.siteConfigResponse.value as SiteConfigApiResponse?)?.siteTheme?.title
    }
}

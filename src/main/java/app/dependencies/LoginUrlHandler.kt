/*
 * Replaces the dependencies' loginUrl value with a new holder for the given url and its optional
 * content title.
 */
package app.dependencies

import login.ContentTitleHolder

class LoginUrlHandler(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke(loginUrl: String, contentTitle: String?) {
        dependencies.loginUrl.value = ContentTitleHolder(loginUrl, contentTitle)
    }
}

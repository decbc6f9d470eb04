package app.dependencies

/** The link callback handler's way into the app's graph: asks the login return API at the given URL. */
class LinkCallback(val dependencies: EntryPointDependenciesImpl) : (String) -> Unit {
    override fun invoke(loginReturnUrl: String) = LoginUrlHandler(dependencies)(loginReturnUrl, null)
}

package app.dependencies

/** The user menu's way to start a sign-in through the app's graph. */
class UserMenuLoginCallback(val dependencies: EntryPointDependenciesImpl)

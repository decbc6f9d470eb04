package app.dependencies

/** The user menu's way to sign out through the app's graph. */
class UserMenuSignOutCallback(val dependencies: EntryPointDependenciesImpl)

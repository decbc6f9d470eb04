package app.dependencies

import usermenu.UserMenuCallbacks

/** Gives the user menu view model its callbacks. */
class UserMenuCallbacksProvider(val userMenuCallbacks: UserMenuCallbacks)

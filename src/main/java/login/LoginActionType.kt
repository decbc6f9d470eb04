package login

/** The action of a login API reply, as its actionType number. */
object LoginActionType {
    const val SignIn = 1
    const val SignOut = 2
}

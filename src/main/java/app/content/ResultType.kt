package app.content

/** The action type of a login reply: a sign-in reply counts as success, a sign-out one as failure. */
object ResultType {
    const val SUCCESS = 1
    const val FAILURE = 2
}

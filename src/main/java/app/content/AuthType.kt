package app.content

/** How a content download authenticates. */
enum class AuthType { None, Basic }

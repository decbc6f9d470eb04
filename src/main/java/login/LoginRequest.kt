package login

/** A pending login: the login url to open with its title, or null when no login is asked for. */
typealias LoginRequest = ContentTitleHolder?

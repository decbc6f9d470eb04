package login

import app.renvitro.RenviTro

/** A pending login: the login url to open, or null when no login is asked for. */
typealias LoginRequest = RenviTro?

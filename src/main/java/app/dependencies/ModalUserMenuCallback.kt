package app.dependencies

/** The user menu's way to the modal presenter. */
typealias ModalUserMenuCallback = ShowContentRequestRefA

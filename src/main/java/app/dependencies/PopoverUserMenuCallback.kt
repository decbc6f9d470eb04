package app.dependencies

/** The user menu's way to the popover presenter. */
typealias PopoverUserMenuCallback = ShowContentRequestRefB

package app.dependencies

import welbemex.kurogo.modal.ModalContentPresenter

/** The user menu's way to the popover presenter. */
class PopoverUserMenuCallback(val presenter: ModalContentPresenter)

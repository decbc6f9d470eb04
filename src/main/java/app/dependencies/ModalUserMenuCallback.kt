package app.dependencies

import welbemex.kurogo.modal.ModalContentPresenter

/** The user menu's way to the modal presenter. */
class ModalUserMenuCallback(val presenter: ModalContentPresenter)

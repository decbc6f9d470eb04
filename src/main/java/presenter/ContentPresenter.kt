package presenter

/** Shows content requests outside the main pipeline (modal, external login). */
interface ContentPresenter

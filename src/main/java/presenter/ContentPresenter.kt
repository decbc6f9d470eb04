package presenter

/** Shows content requests outside the main pipeline (modal, external login). */
interface ContentPresenter {
    /** Loads what is shown again, after the site's content changed. */
    fun refresh()
}

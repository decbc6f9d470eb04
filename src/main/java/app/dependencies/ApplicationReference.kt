package app.dependencies

import welbemex.kurogo.application.KurogoApplication

/** Hands out the application instance. */
class ApplicationReference(private val application: KurogoApplication) : () -> KurogoApplication {
    override fun invoke(): KurogoApplication = application
}

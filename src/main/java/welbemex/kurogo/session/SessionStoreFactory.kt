package welbemex.kurogo.session

import session.SessionStore
import welbemex.kurogo.application.KurogoApplication

/** Takes snapshots of the analytics session from the application's installation store. */
class SessionStoreFactory(private val application: () -> KurogoApplication?) {

    /** The ids stored now; both null while the application has no installation store yet. */
    fun create(): SessionStore {
        val app = application() ?: return SessionStore(null, null, null)
        val info = app.installationInfo ?: return SessionStore(null, null, null)
        return SessionStore.instance.obtain(app, info)
    }

    companion object {
        @JvmStatic
        val default = SessionStoreFactory { KurogoApplication.instance }
    }
}

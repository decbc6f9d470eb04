package welbemex.kurogo.appstate

import api.sequencer.ApiSequencer

/** Asks for a new hello, which refreshes the site data that depends on it. */
class AppStateRefresher(private val defaults: Any) {
    fun refresh(appState: ApiSequencer) {
        appState.helloInProgress.value = true
    }
}
